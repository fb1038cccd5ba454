/*
 * Uses reflection to set a private field of the system InputMethodManager to null, running only
 * while the static enabled flag is true and RomUtils.isEmuiOrFlyme(context) returns true. The
 * first failure clears enabled, so every later call returns at once.
 */
package com.dravavik.mall.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodLeakFix {

    private static boolean enabled = true;

    public static void clearLastServedView(Context context) {
        if (!enabled) return;
        if (!RomUtils.isEmuiOrFlyme(context)) return;

        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        for (String fieldName : new String[]{"mLastSrvView"}) {
            try {
                final Field declaredField = inputMethodManager.getClass().getDeclaredField(fieldName);
                declaredField.setAccessible(true);
                declaredField.set(inputMethodManager, null);
            } catch (Throwable error) {
                // Any reflective failure, such as the field not existing on this platform build,
                // switches the routine off for as long as the class stays loaded.
                enabled = false;
                LogUtil.logErrorDefaultTag(error.getMessage(), new Object[0]);
            }
        }
    }
}
