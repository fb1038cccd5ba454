/*
 * Checks the coin history. The test signs in for the day and converts 100 coins to wallet money,
 * then opens the history. It expects the conversion, the sign-in reward and the opening balance
 * together.
 */
package com.dravavik.mall.mvvm.v.sign;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoinConversionDetailsActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 104
    @Test
    public void coinHistoryShowsCoinsGainedAndSpent() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        Ui.tap("Sign in");
        Ui.open(SignActivity.class);
        Ui.tap("Sign in to get coins");
        Ui.see("Signed in today");
        Ui.tap("100 coins");
        Ui.toast("Moved to your wallet");
        Ui.tap("Details >");
        Ui.open(CoinConversionDetailsActivity.class);
        // Opening 1200, plus 5 for sign-in day 1, minus 100 for the conversion, gives three
        // entries in the history.
        Ui.see("Converted to wallet balance", "-100", "Sign-in day 1", "+5", "Opening balance", "+1200");
    }
}
