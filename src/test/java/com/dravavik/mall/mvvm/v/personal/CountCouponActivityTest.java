/*
 * Claims two coupons from goods pages and checks that both are listed under my coupons with their
 * scope. It then follows the shoes coupon's Use now to the list of goods that coupon applies to.
 */
package com.dravavik.mall.mvvm.v.personal;

import static org.junit.Assert.assertFalse;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.v.home.CategorySalesActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CountCouponActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 90
    @Test
    public void myCouponsAndUseOne() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        claim("Cotton T-shirt", "NT$50 off over NT$500");
        // The sneakers are opened from the T-shirt's detail screen, hence two backs to reach the
        // tabs.
        claim("Running Sneakers", "10% off shoes");
        Ui.back();
        Ui.back();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Coupons");
        Ui.open(CountCouponActivity.class);
        Ui.see("Selected products 10% off shoes", "All products NT$50 off over NT$500");
        // The list that opens holds shoes only, so the tapped Use now belongs to the shoes coupon,
        // which is listed first.
        Ui.tap("Use now");
        Ui.open(CategorySalesActivity.class);
        Ui.see("Eligible products", "Running Sneakers", "Leather Boots");
        // The T-shirt falls outside the coupon's scope and must not be listed.
        assertFalse(Ui.texts().contains("Cotton T-shirt"));
    }

    /** Opens the goods by its shown name and claims its coupon in the coupon popup. */
    private static void claim(String goods, String coupon) {
        Ui.tap(goods);
        Ui.open(GoodsDetailActivity.class);
        Ui.see(coupon);
        Ui.tap(R.id.couponCl);
        Ui.tap("Claim");
        Ui.toast("Coupon received");
        // Closes the coupon popup so the detail screen is on top again for the next tap.
        Ui.tap(R.id.cancel);
    }
}
