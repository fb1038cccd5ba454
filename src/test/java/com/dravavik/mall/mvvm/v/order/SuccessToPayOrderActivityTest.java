/*
 * Places a cash-on-delivery order and checks the success screen, its reward-coupon dialog and the
 * link to the order's detail, in a Robolectric run against the test backend.
 */
package com.dravavik.mall.mvvm.v.order;

import android.view.View;
import android.widget.TextView;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SuccessToPayOrderActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 51
    @Test
    public void paySuccessGivesTheRewardCoupon() {
        Ui.logIn();
        Ui.order("Cotton T-shirt");
        Ui.see("Pay by card");
        Ui.tap(R.id.sure);
        Ui.open(SuccessToPayOrderActivity.class);
        Ui.see("Order placed", "Cash on delivery");
        // The coupon dialog comes up as the screen is made, so its window lies below the screen's.
        View coupon = Backend.waitFor(() -> ShadowDialog.getLatestDialog()).getWindow().getDecorView();
        // Polls until the dialog's amount text contains 100, because that text fills in after the
        // dialog is already on screen.
        Backend.waitFor(() -> ((TextView) coupon.findViewById(R.id.money)).getText().toString().contains("100"));
        // Clicking the coupon body claims it, as the toast that follows confirms.
        coupon.findViewById(R.id.contentCl).performClick();
        Ui.toast("Coupon received");
        Ui.tap(R.id.orderDetail);
        Ui.open(OrderDetailActivity.class);
        Ui.see("To ship", "Payment method: Cash on delivery");
    }
}
