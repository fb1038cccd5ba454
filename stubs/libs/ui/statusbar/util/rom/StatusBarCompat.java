// Small replacement of the status-bar helper ui.statusbar.util.rom.StatusBarCompat for this project: only the method the app calls.
package ui.statusbar.util.rom;

import android.os.Build;
import android.view.View;
import android.view.Window;

/** Switches the status bar icons between dark and light. */
public final class StatusBarCompat {
    private StatusBarCompat() {
    }

    /**
     * Dark icons when {@code darkMode} is true. Returns whether the system could do it: from
     * Android 6.0 with the light-status-bar flag; stock Android before that has no such mode.
     */
    public static boolean setDarkMode(Window window, boolean darkMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
