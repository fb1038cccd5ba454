/*
 * Opens the category tab, checks the top levels and the default category's sub-levels, and
 * switches to another top category. It then clicks the current page of its top banner and expects
 * the category sales screen with that category's goods.
 */
package com.dravavik.mall.mvvm.v.classify;

import com.dravavik.mall.R;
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
public class ClassifyFragmentTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 20
    @Test
    public void categoryTreeWithCategoryBanners() {
        Ui.launch();
        Ui.tab(R.id.navigation_classify);
        Ui.see("Women", "Men", "Home & tech", "Dresses & skirts", "Skirts");
        Ui.tap("Men");
        Ui.see("Shoes", "Boots");
        // The banner page is clicked through performClick, which runs its click listener directly
        // without touch dispatch.
        Ui.bannerPage(R.id.topBanner).performClick();
        Ui.open(CategorySalesActivity.class);
        Ui.see("Running Sneakers");
    }
}
