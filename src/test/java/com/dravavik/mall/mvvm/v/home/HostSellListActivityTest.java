/*
 * Logs in, opens the hot sellers list from the home icon and shares it, which opens a web page
 * that must hold an invitation code.
 */
package com.dravavik.mall.mvvm.v.home;

import static org.junit.Assert.assertTrue;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostSellListActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 15: the home icon's route, then the invitation page shared from the list
    @Test
    public void hotSellersListAndItsInvitationPage() {
        Ui.logIn();
        Ui.see("Amy");
        Ui.tab(R.id.navigation_home);
        Ui.tap("Hot");
        Ui.open(HostSellListActivity.class);
        Ui.see("Hot sellers", "Ceramic Mug", "Running Sneakers");
        Ui.tap(R.id.menuShare);
        Ui.open(WebActivity.class);
        String page = Ui.webPage();
        // (?s) lets the dots match across the page's line breaks, and \w+ needs at least one word
        // character between the bold tags; passing the page as the message prints it when the
        // match fails.
        assertTrue(page, page.matches("(?s).*Invitation code: <b>\\w+</b>.*"));
    }
}
