/*
 * Drives the category goods list through the app's screens and checks the order of goods after
 * each tap on the price sort. One route comes from the classify tab. The other comes from a coupon
 * claimed on a goods page, whose "Use now" opens the same list showing the goods the coupon
 * applies to.
 */
package com.dravavik.mall.mvvm.v.home;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategorySalesActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 21
    @Test
    public void listACategorysGoodsAndSortThem() {
        Ui.launch();
        Ui.tab(R.id.navigation_classify);
        Ui.tap("T-shirts");
        Ui.open(CategorySalesActivity.class);
        Ui.seeInOrder("Cotton T-shirt", "Striped T-shirt");
        Ui.tap("Price");
        Ui.see("Refresh complete");
        Ui.seeInOrder("Cotton T-shirt", "Striped T-shirt");
        // A second tap on the same sort header is expected to reverse the order the first tap
        // gave, so the two shirts swap places.
        Ui.tap("Price");
        Ui.seeInOrder("Striped T-shirt", "Cotton T-shirt");
    }

    // job 23
    @Test
    public void seeTheGoodsACouponAppliesTo() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        Ui.tap("Running Sneakers");
        Ui.open(GoodsDetailActivity.class);
        Ui.tap("Coupons");
        Ui.tap("Claim");
        Ui.tap("Use now");
        Ui.open(CategorySalesActivity.class);
        Ui.see("Eligible products", "Running Sneakers"); // the first page is in
        Ui.tap("Price");
        Ui.seeInOrder("Ceramic Mug", "Cotton T-shirt", "Men's Basic Tee", "Fast Charger");
        Ui.tap("Price");
        Ui.seeInOrder("Leather Boots", "Wireless Earphones", "Running Sneakers", "Windbreaker");
    }
}
