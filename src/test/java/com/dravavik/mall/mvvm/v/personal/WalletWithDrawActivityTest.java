/*
 * Checks withdrawing wallet money to a bank account. The screen is opened from a notice and filled
 * in once loading is over. An amount below the minimum is refused at confirmation, and a valid
 * amount reaches the success screen. Going back to the wallet's transaction list must then show
 * the withdrawal as money going out.
 */
package com.dravavik.mall.mvvm.v.personal;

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
public class WalletWithDrawActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 93
    @Test
    public void withdrawWalletMoneyToABankAccount() {
        Ui.logIn();
        WalletWithDrawActivity screen = Ui.message("Notices", "Withdraw to your bank", WalletWithDrawActivity.class);
        // The form is filled in once its loading (balance, then the saved bank account) is over.
        Backend.waitFor(() -> screen.getSupportFragmentManager().getFragments().isEmpty());
        Ui.type(R.id.bankName, "Bank of Taipei");
        Ui.type(R.id.bankCode, "0123456789");
        Ui.type(R.id.userName, "Amy Lin");
        // 50 is below the NT$100 minimum. The form still opens the confirmation, and the toast
        // appears only after confirming.
        Ui.type(R.id.moneyNum, "50");
        Ui.tap(R.id.withDraw);
        Ui.tap(R.id.sure);
        Ui.toast("The smallest withdrawal is NT$100");
        // 200 passes the minimum. The confirmation step repeats the holder name and account number
        // that were typed above.
        Ui.type(R.id.moneyNum, "200");
        Ui.tap(R.id.withDraw);
        Ui.see("Amy Lin", "0123456789");
        Ui.tap(R.id.sure);
        Ui.toast("Withdrawal successful");
        Ui.open(WalletWithdrawSuccessActivity.class);
        Ui.see("Withdrawal request submitted");
        // the wallet's transactions (job 92) show it as money out, requested
        Ui.tap(R.id.sure);
        // Two back steps leave the withdrawal flow and return to the screen where the Wallet entry
        // can be tapped.
        Ui.back();
        Ui.back();
        Ui.tap("Wallet");
        Ui.open(WalletActivity.class);
        Ui.tap(R.id.menuEdit);
        Ui.open(WalletBalanceActivity.class);
        // The 200 from above appears with a minus sign, because money went out.
        Ui.see("Withdrawal requested", "-NT$200");
    }
}
