/*
 * Sends the app's API calls and file uploads to one server endpoint after merging in shared
 * session and device parameters and a signature. request and upload each check connectivity first.
 * When offline they show a toast, post a TaggedItem with the request tag on RxBus and return
 * without invoking cb. Otherwise buildParams adds the stored token, language and device ids, fixed
 * system, country and coll_id values and a millisecond timestamp. sign then hashes the sorted
 * key-value text into _SIGN, and the result is copied into a DownloadTask passed to Analytics with
 * a URL carrying the service and action.
 */
package com.dravavik.mall.data.http;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.model.TaggedItem;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.AppUtils;
import com.dravavik.mall.util.Analytics;
import com.dravavik.mall.util.ResponseCallback2;
import com.dravavik.mall.util.network.NetworkUtils;
import com.dravavik.mall.util.DownloadTask;
import com.dravavik.mall.util.RxBus;
import com.dravavik.mall.util.SpUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * http request
 *
 */
public class HttpCall implements HttpClient {
    public static final String TAG = "HttpCall";
    // The server's address, for its API and its pages, is a setting (system property mall.baseUrl); runs and tests point it at the backend stand-in.
    public static final String BASE_URL = System.getProperty("mall.baseUrl", "https://app.shop.example/");
    private static final String LEGACY_URL = "http://legacy.shop.example:32/";

    private static final String OUTER_URL = "http://outer.shop.example/";
    /**
     * Module and method travel as query parameters, e.g. sub "user" and opr "login" give API_URL +
     * "?service=user&action=login".
     */
    private static final String API_URL = BASE_URL + "apis/";
    /**
     * These page addresses are fixed when the class loads, so setting mall.baseUrl afterwards does
     * not change them.
     */
    public static final String BARGAIN_URL = BASE_URL + "explain/ShopApp/bargain.html";
    public static final String MEMBER_RULE_URL = BASE_URL + "explain/ShopApp/member-rule.html";
    public static final String CASH_OUT_URL = BASE_URL + "explain/ShopApp/cashOut.html";
    public static final String PRIVACY_POLICY_URL = BASE_URL + "explain/ShopApp/PrivacyPolicy.html?lang=CN";
    public static final String SERVICE_PROTOCOL_URL = BASE_URL + "explain/ShopApp/serviceProtocol.html?lang=CN";
    public static final String CHAT_URL = BASE_URL + "explain/ShopApp/chat.html";

    public static final String DEFAULT_LANGUAGE = "CN";
    public final static String APP_ID = "YOUR_APP_ID";
    // 用于将MD5值转换为十六进制
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 构建公共请求参数并签名
     *
     * @param params 参数
     * @return 请求参数
     */
    private DownloadTask buildParams(Map<String, String> params) {
        // A null map is replaced, but a caller's map is written into, so the common keys and _SIGN
        // remain in it after the call.
        if (params == null) {
            params = new HashMap<>();
        }
        String userToken = (String) SpUtils.get(AppConstants.customerTokenKey, "");
        String userLang = (String) SpUtils.get(AppConstants.languageIdKey, "");
        String devNo = (String) SpUtils.get(AppConstants.deviceUuidKey, "");
        String deviceId = (String) SpUtils.get(AppConstants.deviceIdKey, "");
        params.put("_SYSTEM", "12");
        // Missing or null stored values become empty strings, so no signed value is null.
        params.put("_TOKEN", userToken == null ? "" : userToken);
        params.put("_LANG", userLang == null ? "" : userLang);
        params.put("_COUNTRY", "15");
        params.put("coll_id", "1");
        // 设备号
        params.put("_DEVNO", devNo == null ? "" : devNo);
        params.put("deviceId", deviceId == null ? "" : deviceId);
        params.put("_TIMESTAMP", new Date().getTime() + "");
        // Computed after every other key is put, so the signature covers them all but not itself;
        // a key added later would go unsigned.
        params.put("_SIGN", sign(params));
        DownloadTask signedParams = new DownloadTask();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            signedParams.put(entry.getKey(), entry.getValue());
        }
        return signedParams;
    }

    private String sign(Map<String, String> params) {
        // A TreeMap on natural key order makes the signed text independent of the input map's
        // iteration order; a null key would make the comparator throw.
        Map<String, String> map = new TreeMap<>(new ParamKeyComparator());
        map.putAll(params);

        StringBuilder signText = new StringBuilder();
        String value;
        // Each entry adds key&value;, e.g. {_SYSTEM:"12", _LANG:"CN"} gives
        // "_LANG&CN;_SYSTEM&12;".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            value = entry.getValue() != null ? entry.getValue() : "";
            String key = entry.getKey();
            signText.append(key);
            signText.append("&");
            signText.append(value);
            signText.append(";");
        }
        MessageDigest messageDigest;
        StringBuilder signature = null;
        try {
            // The text plus a fixed suffix is encoded with the platform default charset and hashed
            // to 32 lowercase hex characters; if MD5 is unavailable the method returns an empty
            // string.
            messageDigest = MessageDigest.getInstance("MD5");
            // 获取加盐 签名
            signature = new StringBuilder(toHex(messageDigest.digest((signText + "YOUR_SIGN_SALT").getBytes())));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return signature != null ? signature.toString() : "";
    }

    /**
     * 文件上传
     *
     * @param tag    请求标识
     * @param sub    分模块
     * @param opr    分方法
     * @param params 参数
     * @param files  文件
     * @param cb     回调
     */
    @Override
    public void upload(String tag, String sub, String opr, Map<String, String> params, Map<String, File> files, ResponseCallback2 cb) {
        // Offline, no parameters are read or signed and cb is never called; the TaggedItem for the
        // tag is the only signal, and request behaves the same way.
        if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
            AppUtils.showToast(R.string.no_net_error);
            RxBus.getInstance().post(new TaggedItem(tag));
            return;
        }
        // Files go under the form field fileData.
        Analytics.uploadFiles(tag, "fileData", files, API_URL + "?service=" + sub + "&action=" + opr, buildParams(params), cb);
    }

    /**
     * request
     *
     * @param tag    请求标识
     * @param sub    分模块
     * @param opr    分方法
     * @param params 参数
     * @param cb     回调
     */
    @Override
    public void request(String tag, String sub, String opr, Map<String, String> params, ResponseCallback2 cb) {
        if (!NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
            AppUtils.showToast(R.string.no_net_error);
            RxBus.getInstance().post(new TaggedItem(tag));
            return;
        }
        Analytics.post(tag, API_URL + "?service=" + sub + "&action=" + opr, buildParams(params), cb);
    }

    /**
     * Hashes tag, "::", opr and the map's toString text, e.g. tag "a", opr "b" and params {x=1}
     * hash "a::b{x=1}"; without MD5 the raw text is returned unhashed.
     */
    private String buildKey(String tag, String opr, Map<String, String> params) {
        String content = tag + "::" + opr + params;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            content = toHex(digest.digest(content.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return content;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte aByte : bytes) {
            result.append(byteToHex(aByte));
        }
        return result.toString();
    }

    /**
     * Bytes are signed, so negatives shift into 0–255 first: -1 becomes 255, giving digits 15 and
     * 15, "ff"; 10 gives "0a" with its leading zero kept.
     */
    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * String natural order by UTF-16 code unit, so uppercase and underscore-led keys come before
     * lowercase ones, e.g. "_SIGN" before "coll_id".
     */
    class ParamKeyComparator implements Comparator<String> {
        @Override
        public int compare(String left, String right) {
            return left.compareTo(right);
        }
    }

}
