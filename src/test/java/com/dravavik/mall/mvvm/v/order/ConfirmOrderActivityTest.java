/*
 * Walks checkout from the cart or from "buy now" to the order confirmation screen. The tests cover
 * choosing or adding the delivery address, listing an order's goods, pricing with a coupon, wallet
 * balance and a remark, and opening the terms of service. Each test logs in first and builds the
 * cart or order it needs through the app's own screens. The pricing test also reuses a bargain
 * flow from another test class before its own checkout.
 */
package com.dravavik.mall.mvvm.v.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.bargain.BargainFragmentTest;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.v.home.CategorySalesHomeActivity;
import com.dravavik.mall.mvvm.v.payment.SelectPayMethodActivity;
import com.dravavik.mall.mvvm.v.personal.EditReceiveAddressActivity;
import com.dravavik.mall.mvvm.v.personal.ReceiveAddressListActivity;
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
public class ConfirmOrderActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 45
    @Test
    public void chooseOrAddTheDeliveryAddressAtCheckout() {
        Ui.logIn();
        Ui.addToCart("Cotton T-shirt");
        Ui.tap(R.id.settlement);
        Ui.open(ConfirmOrderActivity.class);
        Ui.seePart("Available balance");
        Ui.tap(R.id.addressCl);
        Ui.open(EditReceiveAddressActivity.class);
        // Saving the empty address form must be refused, with a toast asking for the recipient's
        // name.
        Ui.tap(R.id.save);
        Ui.toast("Please enter the recipient's name");
        Ui.newAddress("Amy Lin");
        Ui.see("Amy Lin");

        Ui.tap(R.id.addressCl);
        Ui.open(ReceiveAddressListActivity.class);
        Ui.tap(R.id.addNewAddress);
        Ui.open(EditReceiveAddressActivity.class);
        Ui.newAddress("Ben Lin");
        // Tapping the new address in the list selects it for the order and replaces the one chosen
        // before, which the last assertion checks.
        Ui.tap("Ben Lin");
        Ui.see("Ben Lin");
        assertFalse(Ui.texts().contains("Amy Lin"));
    }

    // job 46
    @Test
    public void seeAllGoodsOfTheOrder() {
        Ui.logIn();
        Ui.addToCart("Cotton T-shirt", "Ceramic Mug");
        Ui.tap(R.id.settlement);
        Ui.open(ConfirmOrderActivity.class);
        Ui.tap(R.id.multiGoodsCl);
        Ui.open(GoodsListActivity.class);
        // The heading counts the order's goods: two were added, so it reads Products(2).
        Ui.see("Products(2)", "Cotton T-shirt", "Ceramic Mug");
    }

    // 44: two pieces, a coupon claimed on the goods page, wallet money, a remark
    @Test
    public void checkOutWithCouponWalletAndRemark() throws Exception {
        Ui.logIn();
        // goods in the cart that Amy also bargains on, cut once by a friend, keep their full price
        BargainFragmentTest.bargainOnTheEarphonesCutOnce();
        Ui.back();
        Ui.tap(R.id.puzzleOne);
        Ui.open(CategorySalesHomeActivity.class);
        Ui.tap("Wireless Earphones");
        Ui.open(GoodsDetailActivity.class);
        Ui.addShownGoodsToCart();
        Ui.back();
        Ui.back();
        Ui.tab(R.id.navigation_cart);
        Ui.tap(R.id.settlement);
        Ui.open(ConfirmOrderActivity.class);
        Ui.see("Free shipping", "NT$1990");
        assertFalse(Ui.texts().contains("NT$1393"));
        Ui.back();
        Ui.tap(R.id.left); // leave

        Ui.tab(R.id.navigation_home);
        Ui.tap("Cotton T-shirt");
        Ui.open(GoodsDetailActivity.class);
        Ui.tap("NT$50 off over NT$500");
        Ui.tap("Claim");
        Ui.toast("Coupon received");
        Ui.tap(R.id.cancel);
        Ui.buyNow();
        // Raising the quantity to two gives the subtotal checked below: NT$598 for two pieces, so
        // NT$299 each.
        Ui.tap(R.id.plus);
        Ui.tap(R.id.sure);
        Ui.open(ConfirmOrderActivity.class);
        // The total is the subtotal plus shipping: 598 + 60 = 658.
        Ui.see("Subtotal", "NT$598", "Shipping", "NT$60", "NT$658");
        Ui.tap(R.id.placeOrder);
        // Placing the order with no saved address is stopped by a prompt, whose "Add now" opens
        // the address form.
        Ui.see("You have no delivery address yet");
        Ui.tap("Add now");
        Ui.open(EditReceiveAddressActivity.class);
        Ui.newAddress("Amy Lin");
        Ui.see("Place order", "1 Main Rd");
        Ui.tap(R.id.coupon);
        // Picks the coupon claimed above, whose condition the 598 subtotal meets.
        Ui.tap("Orders over 500");
        Ui.tap("OK");
        Ui.find(R.id.walletCoupon).performClick();
        Ui.type(R.id.remark, "Leave at the door");
        // The amount to pay is 658 - 50 coupon - 500 wallet = 108, the same figure the payment
        // screen must then show.
        Ui.see("-NT$50", "-NT$500", "NT$108");
        Ui.tap(R.id.placeOrder);
        Ui.open(SelectPayMethodActivity.class);
        Ui.see("NT$108");
    }

    // 82: the terms of service from the checkout
    @Test
    public void readTheTermsOfServiceAtCheckout() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        Ui.tap("Ceramic Mug");
        Ui.open(GoodsDetailActivity.class);
        Ui.buyNow();
        Ui.tap(R.id.sure);
        Ui.open(ConfirmOrderActivity.class);
        Ui.tap("Terms of service");
        Ui.open(WebActivity.class);
        // The screen title is "Terms of Service" while the page's own <title> is "Terms of
        // service", so the visible title and the loaded HTML are checked separately.
        Ui.see("Terms of Service");
        String page = Ui.webPage();
        assertTrue(page, page.contains("<title>Terms of service</title>"));
    }
}
