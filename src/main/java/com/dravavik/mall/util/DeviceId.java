/*
 * Produces one persistent device identifier and keeps two copies of it: one in preferences through
 * SpUtils, and one in a hidden file under the app's storage root. initDeviceId must run before
 * getDeviceId, which reads only the preference. initDeviceId reuses whichever copy exists and
 * copies it to the empty side. Only when both are empty does it build a new value, as the
 * lowercase MD5 hex of the IMEI, or of a random UUID when AppUtils.getImei returns nothing or
 * RootUtils.isRooted() is true. getInstance hands out one lazily created instance.
 */
package com.dravavik.mall.util;

import android.content.Context;
import android.text.TextUtils;

import com.dravavik.mall.base.AppApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * @description 设备单实例
 *
 */

public class DeviceId {
    private static final String TAG = "com.dravavik.mall.util.u0";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile DeviceId instance;

    private static final String DEVICE_ID_FILE_NAME = ".system_device_id";

    private static final String DEVICE_ID_KEY = "device_id";

    // 本地存储
    private static final String DEVICE_ID_FILE_PATH =
            AppApplication.getInstance().getStorageRoot() + File.separator + DEVICE_ID_FILE_NAME;

    /**
     * 单例
     *
     * @return 设备标识
     */
    public static DeviceId getInstance() {
        // The second null test inside the lock stops two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (DeviceId.class) {
                if (instance == null) {
                    instance = new DeviceId();
                }
            }
        }

        return instance;
    }

    /**
     * 获取存储的设备标识
     *
     * @return 存储的设备标识
     */
    private String readDeviceIdFile() {
        File file = null;
        BufferedReader reader = null;
        try {
            file = new File(DEVICE_ID_FILE_PATH);
            reader = new BufferedReader(new FileReader(file));
            // Returns only the first line. A missing or unreadable file ends in the empty catch
            // and yields null; an empty file also yields null, because readLine returns null at
            // end of stream.
            return reader.readLine();
        } catch (Exception e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 自动生成 UUID
     *
     * @return UUID
     */
    private String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 获得设备id
     *
     * @return 设备标识
     */
    public static String getDeviceId() {
        // Reads only the preference copy written by initDeviceId. Here the second argument to
        // SpUtils.get is the key itself, whereas initDeviceId passes an empty string.
        return (String) SpUtils.get(DEVICE_ID_KEY, DEVICE_ID_KEY);
    }

    /**
     * 初始化设备标识
     *
     * @param context 上下文
     */
    public void initDeviceId(Context context) {
        // If the preference is set it wins, and the file is rewritten only when it is empty. If
        // the preference is empty, the file value is used, or a new id is made when the file is
        // empty too.
        String deviceIdStored = readDeviceIdFile();
        String deviceIdInSharedPreferences = (String) SpUtils.get(DEVICE_ID_KEY, "");
        String deviceId = deviceIdStored;
        if (TextUtils.isEmpty(deviceIdInSharedPreferences)) {
            if (TextUtils.isEmpty(deviceIdStored)) {
                StringBuilder sb = new StringBuilder();

                // 限制重复设备
                String imei = AppUtils.getImei(context);
                boolean hasRoot = RootUtils.isRooted();
                if (!TextUtils.isEmpty(imei) && !hasRoot) {
                    sb.append(imei);
                }
                if (sb.length() <= 0) {
                    UUID uuid = UUID.randomUUID();
                    String uuidStr;
                    try {
                        uuidStr = uuid.toString().replace("-", "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        uuidStr = uuid.toString();
                    }
                    sb.append(uuidStr);
                }
                // MD5 gives a fixed 32-character lowercase hex id whatever the input length, for
                // example a 15-digit IMEI or a 32-character dash-free UUID.
                deviceId = md5Hex(sb.toString(), false);
                if (sb.length() > 0) {
                    writeDeviceIdFile(deviceId);
                } else {
                    deviceId = deviceIdInSharedPreferences;
                }
            }
            // Stores either the value read from the file or the newly generated id, so later
            // getDeviceId calls see it.
            SpUtils.put(DEVICE_ID_KEY, deviceId);
        } else {
            if (TextUtils.isEmpty(deviceIdStored)) {
                // Restores a missing file from the preference copy so that both stores hold the
                // same id again.
                writeDeviceIdFile(deviceIdInSharedPreferences);
            }
        }
    }

    /**
     * 将设备标识写入本地存储
     *
     * @param deviceId 设备标识
     */
    private void writeDeviceIdFile(String deviceId) {
        File file = null;
        FileWriter writer = null;
        try {
            file = new File(DEVICE_ID_FILE_PATH);
            // FileWriter without the append flag truncates, so the file ends up holding just this
            // id. Failures are only logged.
            writer = new FileWriter(file);
            writer.write(deviceId);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 生成MD5标识
     *
     * @param inputStr 传入比较杂乱的参数（可以从Android设备获取的用来执行的identity参数）
     * @param toUpper  是否转换成大写
     * @return String md5 形式的字符串
     */
    public String md5Hex(String inputStr, boolean toUpper) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. Any exception is logged, and the method
            // then returns an empty string.
            byte[] digestData = md.digest(inputStr.getBytes());
            return toHex(digestData, toUpper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * byte数组转换成16进制
     *
     * @param data         byte数据
     * @param toUpperCases 是否转换成大写
     * @return String byte数组转换成16进制
     */
    public String toHex(byte[] data, boolean toUpperCases) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; ++i) {
            int ch = data[i];
            // Java bytes are signed, so adding 256 maps negative values into 0..255; for example,
            // -1 becomes 255 and prints as ff.
            if (ch < 0) {
                ch = 256 + ch;
            }
            // Pads values below 16 so every byte takes exactly two hex digits; for example, 10
            // prints as 0a.
            if (ch < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(ch));
        }
        if (toUpperCases) {
            return sb.toString().toUpperCase();
        } else {
            return sb.toString().toLowerCase();
        }
    }
}
