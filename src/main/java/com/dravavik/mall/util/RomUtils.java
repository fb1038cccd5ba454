/*
 * Detects device ROM families by reading Android system properties through reflection on
 * android.os.SystemProperties, plus Build fields in two of the checks. The property-based checks
 * return true when any of their listed properties reads non-empty. getSystemProperty returns an
 * empty string both for an unset key and when reflection fails, so a failure looks like a
 * non-matching device. The typed getters return the caller's default on failure. setSystemProperty
 * writes a value and reports errors only in the log.
 */
package com.dravavik.mall.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class RomUtils {
    private static final String TAG = "AndroidOSUtils";

    // MIUI 的系统属性
    private static final String PROP_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    /**
     * Property keys probed by the device checks. A check matches when the property has any
     * non-empty value, not a particular one.
     */
    private static final String PROP_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String PROP_MIUI_STORAGE = "ro.miui.internal.storage";

    /**
     * Public, unlike the other keys, so callers can pass it straight to getSystemProperty.
     */
    public static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    private static final String PROP_HW_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String PROP_HW_SYSTEM_VERSION = "ro.confg.hw_systemversion";

    private static final String FLYME_KEYWORD = "FLYME";
    private static final String PROP_FLYME_ICON = "persist.sys.use.flyme.icon";
    private static final String PROP_MEIZU_SETUP_WIZARD = "ro.meizu.setupwizard.flyme";
    private static final String PROP_FLYME_PUBLISHED = "ro.flyme.published";

    private static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";

    private static final String PROP_VIVO_OS_VERSION = "ro.vivo.os.version";

    private static final String PROP_OPPO_ROM_VERSION = "ro.build.version.opporom";

    private static final String QIKU_KEYWORD = "QIKU";
    private static final String KEYWORD_360 = "360";

    /**
     * 判断是否是360的机子
     */
    public static boolean isQikuDevice(Context context) {
        // Matching is a case-sensitive substring search on the manufacturer string, and the
        // Context argument is not read.
        if (Build.MANUFACTURER.contains(QIKU_KEYWORD) || Build.MANUFACTURER.contains(KEYWORD_360)) {
            return true;
        }

        return false;
    }

    public static boolean isEmuiOrFlyme(Context context) {
        // True if any one of the three properties is set, and evaluation stops at the first
        // non-empty value.
        if (!TextUtils.isEmpty(getSystemProperty(context, PROP_EMUI_VERSION))
                || !TextUtils.isEmpty(getSystemProperty(context, PROP_MEIZU_SETUP_WIZARD))
                || !TextUtils.isEmpty(getSystemProperty(context, PROP_FLYME_PUBLISHED))) {
            return true;
        }
        return false;
    }


    public static boolean isFlymeDevice(Context context) {
        // Matches when any of three properties is set, or when Build.DISPLAY contains
        // FLYME_KEYWORD. The display is upper-cased first, so that last test ignores case.
        if (!TextUtils.isEmpty(getSystemProperty(context, PROP_FLYME_ICON)) || !TextUtils.isEmpty(getSystemProperty(context, PROP_HW_EMUI_API_LEVEL)) || !TextUtils.isEmpty(getSystemProperty(context, PROP_HW_SYSTEM_VERSION)) || Build.DISPLAY.toUpperCase().contains(FLYME_KEYWORD)) {
            return true;
        }

        return false;
    }

    public static boolean isMiuiDevice(Context context) {
        // Any one of the three properties being non-empty is enough.
        if (!TextUtils.isEmpty(getSystemProperty(context, PROP_MIUI_VERSION_CODE)) || !TextUtils.isEmpty(getSystemProperty(context, PROP_MIUI_VERSION_NAME)) || !TextUtils.isEmpty(getSystemProperty(context, PROP_MIUI_STORAGE))) {
            return true;
        }

        return false;
    }

    /**
     * This check, like isSmartisanDevice and isVivoDevice, is true for any non-empty value. It is
     * false when the property is unset or cannot be read.
     */
    public static boolean isOppoDevice(Context context) {
        if (!TextUtils.isEmpty(getSystemProperty(context, PROP_OPPO_ROM_VERSION))) {
            return true;
        }

        return false;
    }

    public static boolean isSmartisanDevice(Context context) {
        if (!TextUtils.isEmpty(getSystemProperty(context, PROP_SMARTISAN_VERSION))) {
            return true;
        }

        return false;
    }

    public static boolean isVivoDevice(Context context) {
        if (!TextUtils.isEmpty(getSystemProperty(context, PROP_VIVO_OS_VERSION))) {
            return true;
        }

        return false;
    }

    /**
     * 读取属性
     * 通过反射调用 SystemProperties 的 get 方法
     *
     * @param key   想要获取属性的key关键字
     */
    public static String getSystemProperty(Context context, String key) {
        // Starts as empty, so any failure, including a missing class or method, returns an empty
        // string.
        String value = "";
        try {
            // Loads the class through the Context's class loader and invokes the static
            // get(String), passing the class as the receiver, which a static invoke ignores.
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            value = (String) get.invoke(c, new String(key));
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            // An IllegalArgumentException is logged with a note on key length, and every other
            // exception is swallowed silently.
            Log.w(TAG, "key超过32个字符");
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 写入属性
     * 通过反射调用 SystemProperties 的 set 方法
     */
    public static void setSystemProperty(Context context, String key, String value) {
        try {
            try {
                DexFile df = new DexFile(new File("/system/app/Settings.apk"));
                df.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            context.getClassLoader();
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method set = SystemProperties.getMethod("set", String.class, String.class);
            // Invokes the static set(String, String). Errors only reach the log and the method
            // returns normally, so callers cannot tell whether the write took effect.
            set.invoke(SystemProperties, new String(key), new String(value));
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            Log.w(TAG, "key超过32个字符或者value超过92个字符");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取属性
     *
     * @param key   想要获取属性的key关键字
     * @param def   该key对象默认值
     */

    public static String getSystemPropertyOrDefault(Context context, String key, String def) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // def is overwritten only when the reflected call returns, and on any failure the
            // caller's default comes back unchanged.
            def = (String) get.invoke(c, new String(key), new String(def));
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            Log.w(TAG, "key超过32个字符");
        } catch (Exception e) {
        }
        return def;
    }

    /**
     * 读取属性  取int值
     *
     * @param key   想要获取属性的key关键字
     * @param def   该key对象默认值
     */
    public static Integer getSystemPropertyInt(Context context, String key, int def) {
        // The boxed default is returned when the reflected getInt call fails at any step.
        Integer value = def;
        try {
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            value = (Integer) get.invoke(c, new String(key), new Integer(def));
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            Log.w(TAG, "key超过32个字符");
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 读取属性  取long值
     *
     * @param key   想要获取属性的key关键字
     * @param def   该key对象默认值
     */
    public static Long getSystemPropertyLong(Context context, String key, long def) {
        // Follows the same pattern as getSystemPropertyInt, reflecting getLong(String, long).
        Long value = def;
        try {
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = c.getMethod("getLong", String.class, long.class);
            value = (Long) get.invoke(c, new String(key), new Long(def));
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            Log.w(TAG, "key超过32个字符");
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 读取属性  取Boolean
     *
     * @param key   想要获取属性的key关键字
     * @param def   该key对象默认值
     */
    public static Boolean getSystemPropertyBoolean(Context context, String key, boolean def) {
        // Reflects getBoolean(String, boolean), and def is returned if loading, lookup or
        // invocation fails.
        Boolean value = def;
        try {
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = c.getMethod("getBoolean", String.class, boolean.class);
            value = (Boolean) get.invoke(c, new String(key), new Boolean(def));
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            Log.w(TAG, "key超过32个字符");
        } catch (Exception e) {
        }
        return value;
    }

}
