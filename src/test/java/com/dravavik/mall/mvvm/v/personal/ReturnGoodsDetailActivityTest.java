/*
 * Follows a return request on its detail screen: its status and amounts after applying, a cancel
 * that returns to the order, and a cancel the backend refuses because the request was already
 * cancelled through a direct API call. apply, also used by other classes, runs the shared refund
 * form with a chosen reason and ends on the request's detail screen.
 */
package com.dravavik.mall.mvvm.v.personal;

import static org.junit.Assert.assertTrue;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.order.OrderDetailActivity;
import com.dravavik.mall.mvvm.v.order.SelectServiceTypeActivityTest;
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
public class ReturnGoodsDetailActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 66
    @Test
    public void followAnAfterSaleRequest() {
        Ui.logIn();
        apply("Changed my mind");
        // The request covers only the T-shirt, the single goods in the order that refundForm
        // builds.
        Ui.see("Under review", "Cotton T-shirt", "Refund amount: NT$299", "Return reason: Changed my mind");
    }

    // job 67
    @Test
    public void cancelAnAfterSaleRequest() {
        Ui.logIn();
        apply("Damaged on arrival");
        Ui.tap(R.id.cancel);
        Ui.tap("Yes");
        Ui.toast("Order canceled");
        // A successful cancel closes the request screen and leaves the order's detail on top,
        // where Return is offered again.
        assertTrue(Ui.top() instanceof OrderDetailActivity);
        Ui.see("Return");
    }

    // job 67: the request was cancelled meanwhile on another phone, so the backend refuses
    @Test
    public void cancelARequestThatCanNoLongerBeCancelled() throws Exception {
        Ui.logIn();
        apply("Damaged on arrival");
        // Cancels the request straight through the backend, using the stored token and the id the
        // detail screen was opened with, so the screen still shows the request as open.
        Backend.call((String) SpUtils.get(AppConstants.customerTokenKey, ""), "afterSale/cancel", "sId", Ui.top().getIntent().getStringExtra("id"));
        Ui.tap(R.id.cancel);
        Ui.tap("Yes");
        assertTrue(Ui.top() instanceof ReturnGoodsDetailActivity); // refused: the screen stays, no crash
        Ui.see("Cotton T-shirt");
    }

    /**
     * Needs a logged-in user. Fills the refund form for a delivered T-shirt order, picks the
     * reason by its text and submits.
     */
    static void apply(String reason) {
        SelectServiceTypeActivityTest.refundForm("Cotton T-shirt");
        // The reason picker opens from this view, and save closes it before submit.
        Ui.tap(R.id.refund_for_return);
        Ui.tap(reason);
        Ui.tap(R.id.save);
        Ui.tap(R.id.submit);
        Ui.open(ReturnGoodsDetailActivity.class);
    }
}
