/*
 * Client for system calls: it uploads files, gets and checks verification codes, binds a phone,
 * shares content, logs in by code and changes role. Most methods make one createService().request
 * call with an ordered string map; upload instead calls createService().upload with the files map.
 * The calls are split across two module names, and newLogin, changeRole and changeCust pass a
 * method constant in the module argument.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.util.ResponseCallback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class SystemApi extends BaseApi {
    /**
     * The systemModule name covers the code, bind and share calls, and fileModule is used by
     * upload alone.
     */
    private static final String systemModule = "system";
    private static final String fileModule = "file";

    private static final String uploadMethod = "upload"; // 上传
    private static final String getValidCodeMethod = "getValidCode"; // 获取验证码
    private static final String checkValidCodeMethod = "checkValidCode"; // 验证验证码
    private static final String bindPhoneMethod = "bindPhone"; // 绑定手机
    /**
     * Holds the same value as getValidCodeMethod and is used only by changeRole.
     */
    private static final String getValidCodeRoleMethod = "getValidCode"; // 获取验证码
    private static final String changeCustMethod = "changeCust"; // 切换角色
    private static final String shareMethod = "share"; // 分享
    private static final String newLoginMethod = "newLogin"; // 验证码登录

    public void upload(final String tag, int type, Map<String, File> files, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // type is sent as a decimal string under "fileType". The files map is passed separately to
        // upload.
        params.put("fileType", type + "");
        createService().upload(tag, fileModule, uploadMethod, params, files, callback);
    }

    /**
     * 验证验证码
     */
    public void checkValidCode(final String tag, final String phone, final String validCodeId, final String validCode, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        // Concatenation turns a null validCodeId into the string "null"; any other value is sent
        // unchanged.
        params.put("vcid", validCodeId + "");
        params.put("validCode", validCode);
        createService().request(tag, systemModule, checkValidCodeMethod, params, callback);
    }

    /**
     * 验证码登录
     */
    public void newLogin(final String tag, final String phone, final String code, String from, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("validCode", code);
        // from is sent as given, next to the phone and code.
        params.put("from", from);
        createService().request(tag, newLoginMethod, "", params, callback);
    }

    /**
     * 获取验证码
     */
    public void getValidCode(final String tag, final String phone, final String type,
                             final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        // type is the caller's string; changeRole below sets it to "changeRole" itself.
        createService().request(tag, systemModule, getValidCodeMethod, params, callback);
    }


    public void changeRole(final String tag, final String phone, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        // The type is fixed, so the caller supplies only the phone.
        params.put("type", "changeRole");
        createService().request(tag, getValidCodeRoleMethod, "", params, callback);
    }

    public void bindPhone(final String tag, final String phone, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        // Only the phone is sent, with no verification code in this call.
        createService().request(tag, systemModule, bindPhoneMethod, params, callback);
    }

    public void share(final String tag, final String type,final String data, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", type);
        // data is sent as an already-built string; this method does not serialize anything.
        params.put("data", data);
        createService().request(tag, systemModule, shareMethod, params, callback);
    }


    /**
     * 切换角色
     */
    public void changeCust(final String tag, final String phone, final String vcid, final String code,
                           final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        // As in checkValidCode, a null vcid becomes the string "null".
        params.put("vcid", vcid + "");
        params.put("validCode", code);
        createService().request(tag, changeCustMethod, "", params, callback);
    }

}
