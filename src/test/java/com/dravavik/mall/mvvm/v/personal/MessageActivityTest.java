/*
 * Opens the message center from the home tab, reads a notice and a promotion in their categories,
 * and follows the promotion to the flash-sale screen.
 */
package com.dravavik.mall.mvvm.v.personal;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.home.FlashSalesActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 95
    @Test
    public void readMessagesByCategoryAndOpenTheirContent() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        Ui.tap(R.id.menuInfo);
        Ui.open(MessageActivity.class);
        Ui.tap("Notices");
        Ui.open(MessageDetailActivity.class);
        Ui.see("Your returns", "All your after-sale requests in one list.");
        // Back returns to the category list so the next category can be opened.
        Ui.back();
        Ui.tap("Promotions");
        Ui.open(MessageDetailActivity.class);
        Ui.see("Flash sale now", "Flash prices until the session ends.");
        // Tapping the message title opens the screen the promotion links to.
        Ui.tap("Flash sale now");
        Ui.open(FlashSalesActivity.class);
    }
}
