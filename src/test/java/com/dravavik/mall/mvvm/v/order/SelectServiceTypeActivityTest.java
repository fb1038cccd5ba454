/*
 * Drives the refund flow in a Robolectric run against the test backend: a delivered order's return
 * form is filled in, then the result is checked on the detail screen and through a direct backend
 * call. The static refundForm helper is shared with other test classes, which call it after
 * logging in.
 */
package com.dravavik.mall.mvvm.v.order;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.personal.ReturnGoodsDetailActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelectServiceTypeActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 65
    @Test
    public void applyForARefundWithReasonAndPhotos() throws Exception {
        Ui.logIn();
        refundForm("Cotton T-shirt", "Ceramic Mug");
        Ui.tap(R.id.submit);
        Ui.toast("Please choose a reason for the return");
        Ui.type(R.id.description, "Too small at the shoulders.");
        Ui.tap("Add photo");
        Ui.tap(R.id.album);
        Ui.pickPhotos("label.png", "fit.png");
        // The list counts three items after two photos are picked, so the adapter holds one item
        // beyond the photos.
        assertEquals(3, ((RecyclerView) Ui.find(R.id.imageRv)).getAdapter().getItemCount());
        // Clears Robolectric's record of shown toasts, because the first submit already showed
        // this same message.
        ShadowToast.reset();
        Ui.tap(R.id.submit); // the photos go up, and then the reason is asked for
        Ui.toast("Please choose a reason for the return");
        Ui.tap(R.id.refund_for_return);
        Ui.tap("Wrong size");
        Ui.tap(R.id.save);
        Ui.tap(R.id.submit);
        ReturnGoodsDetailActivity detail = Ui.open(ReturnGoodsDetailActivity.class);
        Ui.see("Under review", "Cotton T-shirt");
        Ui.see("Return reason: Wrong size");
        // Reads the stored customer token, with an empty string as the default, and asks the
        // backend for the request's detail by the id the detail screen was opened with. The
        // refundImg value comes back as one comma-separated string, and two entries after the
        // split show each photo was stored once although submit was tapped twice.
        String photos = Backend.call((String) SpUtils.get(AppConstants.customerTokenKey, ""), "afterSale/afterSaleDetial",
                "sId", detail.getIntent().getStringExtra("id")).get("refundImg").getAsString();
        assertEquals(photos, 2, photos.split(",").length); // the two photos, once
        Ui.back();
        Ui.see("Under review", "Return");
    }

    /** Buys the goods (cash on delivery), has them delivered, and opens the refund form of the first from the order's detail. */
    public static void refundForm(String... goods) {
        // goods[0] needs at least one name; with none this method throws
        // ArrayIndexOutOfBoundsException.
        OrderActivityTest.deliveredOrder(goods);
        Ui.tap(goods[0]);
        Ui.open(OrderDetailActivity.class);
        Ui.tap("Return");
        Ui.open(ReturnMoneyActivity.class);
        Ui.tap(R.id.refund_for_return);
        Ui.open(SelectServiceTypeActivity.class);
        // The service-type screen must show the first goods, the one the refund is for.
        Ui.see(goods[0]);
    }
}
