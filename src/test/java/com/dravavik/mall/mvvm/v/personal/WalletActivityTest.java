/*
 * Checks that the wallet screen, opened from the personal tab, shows the logged-in account's
 * balance of 500. It also checks that the "Withdraw" button leads to MainActivity.
 */
package com.dravavik.mall.mvvm.v.personal;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 91
    @Test
    public void walletBalance() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Wallet");
        Ui.open(WalletActivity.class);
        Ui.see("My balance (NT$)", "500");
        Ui.tap("Withdraw");
        Ui.open(MainActivity.class);
    }
}
