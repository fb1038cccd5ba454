/*
 * Taps the "Men" icon on the home page and checks the second level category screen it opens: its
 * sub-category tabs, its top banner, and that choosing the jackets tab lists a windbreaker.
 */
package com.dravavik.mall.mvvm.v.home;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SecondLevelClassifyActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 22: the home icon's route
    @Test
    public void levelTwoCategoryWithBannerAndSubCategoryTabs() {
        Ui.launch();
        Ui.tap("Men");
        Ui.open(SecondLevelClassifyActivity.class);
        Ui.see("T-shirts", "Jackets");
        Ui.bannerPage(R.id.topBanner);
        Ui.tap("Jackets");
        Ui.see("Windbreaker");
    }
}
