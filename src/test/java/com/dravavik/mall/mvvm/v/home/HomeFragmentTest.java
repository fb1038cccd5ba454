/*
 * Checks the home feed after launch: its category icons, promotion text and goods, both banners,
 * and that the top banner's page and the popup ad each lead to the flash sale screen.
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
public class HomeFragmentTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 11
    @Test
    public void homeFeedShowsBannersBlocksAndGoods() {
        Ui.launch();
        Ui.see("Women", "Hot", "Free shipping over NT$990", "Cotton T-shirt");
        // The middle banner's page is only fetched, while the top banner's page is clicked next,
        // and the flash sale screen it opens must list the charger.
        Ui.bannerPage(R.id.middleBanner);
        Ui.bannerPage(R.id.topBanner).performClick();
        Ui.open(FlashSalesActivity.class);
        Ui.see("Fast Charger");
    }

    // job 12
    @Test
    public void homePopupAdShowsAndLeadsToItsPage() {
        Ui.launch();
        Ui.find(R.id.rocket);
        Ui.tap(R.id.rocket);
        Ui.open(FlashSalesActivity.class);
        Ui.see("Flash sale", "On sale now", "Cotton T-shirt");
    }
}
