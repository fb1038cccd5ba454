/*
 * Checks the order detail screen for orders in different states. It covers a paid order's goods,
 * address, payment method and totals, cancelling an unpaid order with a reason, deleting a
 * cancelled order, changing the address before shipping, buying the goods again, paying from the
 * detail, and tracking a shipped parcel. Orders are placed through the app and moved on with the
 * backend's advanceOrder. unpaidOrderDetail leaves payment to the detail screen, and cancel gives
 * a reason so that later steps start from a cancelled order.
 */
package com.dravavik.mall.mvvm.v.order;

import static org.junit.Assert.assertTrue;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.payment.SelectPayMethodActivity;
import com.dravavik.mall.mvvm.v.personal.EditReceiveAddressActivity;
import com.dravavik.mall.mvvm.v.personal.ReceiveAddressListActivity;
import com.dravavik.mall.mvvm.view.MainCartActivity;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderDetailActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 53
    @Test
    public void viewTheDetailOfAnOrder() {
        Ui.logIn();
        String id = Ui.order("Cotton T-shirt", "Ceramic Mug");
        OrderActivityTest.payCash();
        // One advance after payment moves the order from "To ship" to "To receive", the tab opened
        // next.
        Backend.server().advanceOrder(id);
        Ui.tab(R.id.navigation_personal);
        Ui.tap("To receive");
        Ui.open(OrderActivity.class);
        Ui.tap("Ceramic Mug");
        Ui.open(OrderDetailActivity.class);
        Ui.see("To receive", "Amy Lin", "Cotton T-shirt", "Ceramic Mug", "Payment method: Cash on delivery");
        // The amounts are goods 498 plus shipping 60, for a total of 498 + 60 = 558.
        Ui.see("NT$498", "NT$60", "NT$558");
    }

    // job 55
    @Test
    public void cancelAnUnpaidOrderWithAReason() {
        Ui.logIn();
        unpaidOrderDetail("Cotton T-shirt");
        Ui.tap(R.id.cancel);
        // Saving without a reason must be refused; the cancel goes through only after a reason is
        // picked.
        Ui.tap(R.id.save);
        Ui.toast("Please choose a reason");
        Ui.tap("Wrong address");
        Ui.tap(R.id.save);
        Ui.toast("Order canceled");
        Ui.see("Cancel reason: Wrong address", "Buy again");
    }

    // job 56
    @Test
    public void deleteAnOrder() {
        Ui.logIn();
        unpaidOrderDetail("Cotton T-shirt");
        // The delete is made on the cancelled order, after which the all orders list must show its
        // empty state.
        cancel();
        Ui.tap("Delete");
        Ui.tap("OK");
        Ui.toast("Order deleted");
        Ui.tab(R.id.navigation_personal);
        Ui.tap("All orders >");
        Ui.open(OrderActivity.class);
        Ui.see("No orders yet");
    }

    // job 57
    @Test
    public void changeTheAddressOfAnOrderNotShipped() {
        Ui.logIn();
        Ui.order("Cotton T-shirt");
        OrderActivityTest.payCash();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("To ship");
        Ui.open(OrderActivity.class);
        Ui.tap("Cotton T-shirt");
        Ui.open(OrderDetailActivity.class);
        Ui.see("Amy Lin");
        Ui.tap("Change address");
        Ui.open(ReceiveAddressListActivity.class);
        Ui.tap(R.id.addNewAddress);
        Ui.open(EditReceiveAddressActivity.class);
        Ui.newAddress("Ben Lin");
        // Tapping the new address picks it and "Change" saves it to the order, so the detail then
        // shows Ben Lin.
        Ui.tap("Ben Lin");
        Ui.tap("Change");
        Ui.toast("Updated");
        Ui.see("Ben Lin", "Contact customer service");
    }

    // job 59
    @Test
    public void buyTheSameGoodsAgain() {
        Ui.logIn();
        unpaidOrderDetail("Cotton T-shirt", "Ceramic Mug");
        cancel();
        Ui.tap("Buy again");
        Ui.toast("Added to cart");
        Ui.open(MainCartActivity.class);
        Ui.see("Cotton T-shirt", "Ceramic Mug");
    }

    // job 59
    @Test
    public void buyAgainBeyondTheStockSaysWhy() throws Exception {
        Ui.logIn();
        unpaidOrderDetail("Cotton T-shirt");
        cancel();
        // on her other phone Amy puts the shirt's whole stock into the cart
        Backend.call((String) SpUtils.get(AppConstants.customerTokenKey, ""), "cart/add", "poid", "10101", "qty", "50");
        // The cart already holds the whole stock, so buying again must fail with a toast giving
        // the count left.
        Ui.tap("Buy again");
        Ui.toast("Only 50 left in stock");
    }

    /** Orders the goods and leaves the payment for the order's detail. */
    private static void unpaidOrderDetail(String... goods) {
        Ui.order(goods);
        // Backing out of payment and choosing "Give up" leaves the order unpaid and opens its
        // detail.
        Ui.back();
        Ui.tap("Give up");
        Ui.open(OrderDetailActivity.class);
        Ui.see(goods);
    }

    private static void cancel() {
        Ui.tap(R.id.cancel);
        Ui.tap("I no longer want it");
        Ui.tap(R.id.save);
        // Seeing "Buy again" confirms that the order is now cancelled, as the reason test also
        // shows.
        Ui.see("Buy again");
    }

    // 54
    @Test
    public void payAnUnpaidOrderFromItsDetail() {
        Ui.logIn();
        Ui.order("Cotton T-shirt");
        Ui.back();
        // The dialog's left button is tapped by id, and it opens the order detail just as "Give
        // up" does in the other tests.
        Ui.tap(R.id.left);
        Ui.open(OrderDetailActivity.class);
        Ui.tap("Pay");
        Ui.open(SelectPayMethodActivity.class);
        // The amount is one shirt at 299 plus 60 shipping, so 299 + 60 = 359.
        Ui.see("NT$359", "Pay by card");
        Ui.tap(R.id.sure);
        Ui.open(SuccessToPayOrderActivity.class);
        Ui.see("Order placed");
    }

    // 58
    @Test
    public void trackTheParcelOfAShippedOrder() {
        Ui.logIn();
        Ui.order("Ceramic Mug");
        Ui.see("Pay by card");
        Ui.tap(R.id.sure);
        Ui.open(SuccessToPayOrderActivity.class);
        Ui.tap(R.id.orderDetail);
        Ui.open(OrderDetailActivity.class);
        Ui.see("To ship");
        // The order id comes from the intent that opened the detail. One advance from "To ship"
        // ships the order, and the detail is reopened so that "Track" reflects the new status.
        Backend.server().advanceOrder(Ui.top().getIntent().getStringExtra("orderId"));
        Ui.back();
        Ui.tap(R.id.orderDetail);
        Ui.open(OrderDetailActivity.class);
        Ui.tap("Track");
        Ui.open(WebActivity.class);
        String page = Ui.webPage();
        assertTrue(page, page.contains("Shipped"));
    }
}
