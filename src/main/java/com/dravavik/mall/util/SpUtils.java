package com.dravavik.mall.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravavik.mall.base.AppApplication;

/**
 * The app's settings. A value is stored by its runtime type (String, Integer, Boolean, Float,
 * Long; anything else as its text) and read back by the type of the default, so callers cast the
 * result to the default's type. Putting null removes the key.
 */
public final class SpUtils {
    private static final String FILE_NAME = "mall";
    private static SharedPreferences preferences;

    private SpUtils() {
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences preferences() {
        if (preferences == null) {
            init(AppApplication.getInstance());
        }
        return preferences;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value == null || value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = preferences();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
