package com.dravavik.mall.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar helper of the base activities, used instead of their own status-bar code when
 * useStatusBarHelper is on: a transparent bar with dark icons over the content.
 */
public class AppConfig {
    public static boolean useStatusBarHelper = false;

    public AppConfig(Activity activity) {
    }

    /**
     * With fitToolbar the content is drawn under a transparent bar with dark icons; a drawer
     * layout draws its own bar background, so the window's stays untouched for it.
     */
    public void setup(boolean fitToolbar, Activity activity, boolean drawerLayout) {
        if (!fitToolbar || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (!drawerLayout) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
