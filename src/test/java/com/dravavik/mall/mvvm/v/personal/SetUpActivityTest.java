/*
 * Checks the settings screen. The first test covers the notification shortcut, the cache size and
 * its clearing, and the FAQ web page. It plants a file in the image directory so the size has a
 * known value. The second test logs out from settings, then confirms that the personal tab shows
 * the logged-out state and that a screen needing a login sends the user to log in.
 */
package com.dravavik.mall.mvvm.v.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;
import com.dravavik.mall.util.AppConstants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SetUpActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 97: notification settings, clearing 2 MB of cached images, the FAQ page
    @Test
    public void notificationSettingsClearCacheAndFaq() throws Exception {
        Ui.launch();
        // The directory may not exist on a fresh test run, and the file below cannot be created
        // without it.
        new File(AppConstants.imageDir).mkdirs();
        try (RandomAccessFile image = new RandomAccessFile(new File(AppConstants.imageDir, "cached.jpg"), "rw")) {
            // Sets the length to 2 × 1024 × 1024 = 2,097,152 bytes without writing content. The
            // settings screen should show this as "2.00M", which is 2,097,152 / 1,048,576 with two
            // decimals.
            image.setLength(2 * 1024 * 1024);
        }
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Settings");
        Ui.open(SetUpActivity.class);
        Ui.see("2.00M");
        Ui.tap("Notifications");
        // Only the action of the started intent is compared, so the test does not depend on any
        // extras it carries.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", Ui.started().getAction());
        Ui.tap("Clear cache");
        Ui.tap("Clear");
        Ui.see("0.00M");
        // Besides the label dropping to "0.00M", the directory must really be empty, so the
        // planted file has to be deleted and not just hidden.
        assertEquals(0, new File(AppConstants.imageDir).list().length);
        Ui.tap("Common problems");
        Ui.open(WebActivity.class);
        String page = Ui.webPage();
        assertTrue(page, page.contains("<title>Questions</title>"));
    }

    // job 81
    @Test
    public void logOut() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.see("Amy", "500");
        Ui.tap(R.id.personal_setting);
        Ui.open(SetUpActivity.class);
        Ui.tap("Log out");
        Ui.see("Log out of this account?");
        Ui.tap("OK");
        // After logout the personal tab shows the log-in entry and a zero amount instead of the
        // account's name and 500.
        Ui.see("Log in / Register", "0.00");
        // The old session is gone: a screen that needs a login now asks for one.
        Ui.tap("Wallet");
        Ui.open(com.dravavik.mall.mvvm.v.personal.login.LoginActivity.class);
    }
}
