/*
 * Checks the wallet's transaction list. The test first converts 100 coins on the sign-in screen,
 * then opens the list through the wallet's menu button. It expects the conversion entry and the
 * opening balance entry together.
 */
package com.dravavik.mall.mvvm.v.personal;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.sign.SignActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletBalanceActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 92
    @Test
    public void walletTransactionsShowMoneyIn() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        Ui.tap("Sign in");
        Ui.open(SignActivity.class);
        // This conversion shows up in the list as +NT$1, so 100 coins become NT$1. The opening
        // entry of +NT$500 is listed with it.
        Ui.tap("100 coins");
        Ui.toast("Moved to your wallet");
        Ui.back();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Wallet");
        Ui.open(WalletActivity.class);
        Ui.tap(R.id.menuEdit);
        Ui.open(WalletBalanceActivity.class);
        // Both entries must be present, so the conversion is added to the list and does not
        // replace the opening balance.
        Ui.see("Converted from 100 coins", "+NT$1", "Opening balance", "+NT$500");
    }
}
