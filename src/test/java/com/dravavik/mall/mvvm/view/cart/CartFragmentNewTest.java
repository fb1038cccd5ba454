package com.dravavik.mall.mvvm.view.cart;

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
public class CartFragmentNewTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 40
    @Test
    public void changeAnItemsSpec() {
        Ui.logIn();
        addToCart("Cotton T-shirt", 1);
        Ui.tab(R.id.navigation_cart);
        Ui.tap("White,S");
        Ui.tap("L");
        Ui.see("NT$329");
        Ui.tap("Confirm");
        Ui.see("White,L", "NT$329", "Discount Spend NT$671 more for NT$100 off");
    }

    // job 43
    @Test
    public void pickTheFreeGiftOfAPromotion() {
        Ui.logIn();
        addToCart("Running Sneakers", 2);
        Ui.tab(R.id.navigation_cart);
        Ui.tap("Get gifts >");
        Ui.open(GiftActivity.class);
        Ui.tap("Ceramic Mug");
        Ui.see("NT$199", "White");
        Ui.tap("+");
        Ui.tap(R.id.sure);
        Ui.toast("You have already selected the maximum number of gifts");
        Ui.tap("Ceramic Mug");
        Ui.tap("Blue");
        Ui.tap(R.id.sure);
        Ui.tap("Confirm");
        Ui.toast("Added to cart");
        Ui.see("Gift", "Ceramic Mug", "Blue", "NT$0", "x1");
    }

    /** From the home screen through the goods page's "Add to cart", in the default spec. */
    private static void addToCart(String goods, int count) {
        Ui.tab(R.id.navigation_home);
        Ui.tap(goods);
        Ui.open(GoodsDetailActivity.class);
        Ui.tap("Add to cart");
        for (int k = 1; k < count; k++) {
            Ui.tap("+");
        }
        Ui.tap("Confirm");
        Ui.toast("Added to cart");
        Ui.back();
    }
}
