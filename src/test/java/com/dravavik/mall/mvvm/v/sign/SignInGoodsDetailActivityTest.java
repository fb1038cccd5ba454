/*
 * Runs a logged-in user through redeeming a coin-priced item from the check-in screen against the
 * local test server. The test loads the goods list, opens the item, raises the quantity to two and
 * places the order. Placing it first prompts for a delivery address, so one is added, then the
 * order is paid in coins. It then backs out to check the coin balance and task progress. The Ui
 * helpers drive each screen, and Backend.waitFor polls the main looper until asynchronous replies
 * have changed the views.
 */
package com.dravavik.mall.mvvm.v.sign;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.order.SuccessToPayOrderActivity;
import com.dravavik.mall.mvvm.v.payment.SelectPayMethodActivity;
import com.dravavik.mall.mvvm.v.personal.EditReceiveAddressActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInGoodsDetailActivityTest {

    /**
     * Runs once before any activity is built, because Backend.server() also sets the mall.baseUrl
     * system property that points the app's HTTP calls at the test server.
     */
    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 105
    @Test
    public void redeemGoodsWithCoins() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.see("Amy");
        Ui.tap("Check in");
        Ui.open(SignActivity.class);
        RecyclerView goods = Ui.find(R.id.recyclerView);
        // The list fills in after a network reply, so the test waits for more than two items
        // before scrolling to the last position, where the redeemable goods sit.
        Backend.waitFor(() -> goods.getAdapter().getItemCount() > 2);
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        Ui.see("Tote Bag");
        Ui.tap("Coin Mug");
        Ui.open(SignInGoodsDetailActivity.class);
        Ui.see("500 coins", "Coin Mug");
        Ui.bannerPage(R.id.infoBanner); // the goods pictures
        Ui.buyNow(); // "Exchange", once the goods' specs are in
        // One tap raises the quantity from 1 to 2, which is why the confirm page below expects 2 ×
        // 500 = 1000 coins.
        Ui.tap("+");
        Ui.tap("Confirm");
        Ui.open(ConfirmSignOrderActivity.class);
        Ui.see("Coin Mug", "1000 coins");
        Ui.tap("Place order");
        Ui.see("You have no delivery address yet");
        Ui.tap("Add now");
        Ui.open(EditReceiveAddressActivity.class);
        Ui.newAddress("Cara Lin");
        Ui.see("Cara Lin", "1 Main Rd");
        Ui.tap("Place order");
        Ui.open(SelectPayMethodActivity.class);
        Ui.see("1000 coins");
        Ui.tap("Pay");
        Ui.open(SuccessToPayOrderActivity.class);
        Ui.see("Order placed");
        Ui.back();
        Ui.back();
        Ui.back();
        Ui.tap("Check in");
        // The coin label is polled rather than read once, because the balance arrives
        // asynchronously. Reaching 220 implies a starting balance of 1200, less the 1000 paid,
        // plus the 20 earned.
        Ui.open(SignActivity.class);
        // 1000 coins paid, 20 earned by the pay-for-an-order task
        Backend.waitFor(() -> "220".equals(((TextView) Ui.find(R.id.coinNum)).getText().toString()));
        Ui.see("Pay for an order (1/1)");
    }
}
