package com.dravavik.mall.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravavik.mall.base.AppApplication;

public final class ToastHelper {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    /**
     * Shows a short toast on the main thread, from whatever thread; an empty message shows nothing.
     */
    public static void showToast(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(() -> showToast(message));
        }
    }
}
