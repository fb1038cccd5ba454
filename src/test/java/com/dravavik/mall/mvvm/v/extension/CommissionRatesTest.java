/*
 * Two scenarios. First, the invited buyer pays an order, logs out through Settings, and the
 * inviter logs in on the same main activity and finds the order among commission orders at 10.00%.
 * Second, the level rules list the rates, and the withdrawal item shows the tick drawable.
 */
package com.dravavik.mall.mvvm.v.extension;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.order.SuccessToPayOrderActivity;
import com.dravavik.mall.mvvm.v.personal.SetUpActivity;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The commission rates of the income programme: on commission orders and in the level rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommissionRatesTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 116: Cat, whom Ben invited, buys; then Ben sees her order among his commission orders
    @Test
    public void commissionOrdersShowTheirRate() {
        // The returned MainActivity is kept, because the relogin below is judged complete when
        // this same instance is back on top.
        MainActivity main = Ui.logIn("900000003", "123456");
        Ui.order("Cotton T-shirt");
        Ui.tap(R.id.sure);
        Ui.open(SuccessToPayOrderActivity.class);
        Ui.back();
        Ui.back();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Settings");
        Ui.open(SetUpActivity.class);
        Ui.started(); // the system's permission request that Settings makes on opening
        Ui.tap(R.id.loginOut);
        Ui.tap("OK");
        Ui.tap("Log in / Register");
        Ui.open();
        Ui.type(R.id.et_bindPhoneNumber_input_phone, "900000002");
        Ui.type(R.id.password, "123456");
        Ui.tap(R.id.login);
        // The same MainActivity instance must survive the logout and login, or this wait never
        // ends.
        Backend.waitFor(() -> Ui.top() == main);
        // Reuses the package-private helper from IncomeActivityTest, which starts from the Me tab.
        IncomeActivityTest.openIncome();
        Ui.tap(R.id.allOrdersDetail);
        Ui.open(OrderActivity.class);
        Ui.see("Cotton T-shirt", "10.00%");
    }

    // job 118
    @Test
    public void levelRulesShowRatesAndWithdrawal() {
        Ui.logIn();
        IncomeActivityTest.openIncome();
        Ui.tap(R.id.partner);
        Ui.open(RulePermissionsActivity.class);
        Ui.see("10%", "5%", "15%", "8%", "20%");
        // getCreatedFromResId reports the resource the drawable was inflated from, so this checks
        // which background was set, not its pixels.
        assertEquals(R.mipmap.bg_tick, shadowOf(Ui.find(R.id.takeOut).getBackground()).getCreatedFromResId());
    }
}
