/*
 * Follows the flash sale "more" link from the home page and checks two sessions on the flash sale
 * screen.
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
public class FlashSalesActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 14
    @Test
    public void browseFlashSessionsAndTheirGoods() {
        Ui.launch();
        Ui.find(R.id.flashMore);
        Ui.tap(R.id.flashMore);
        Ui.open(FlashSalesActivity.class);
        Ui.seeInOrder("Cotton T-shirt", "29%", "Buy now", "Non-stick Pan", "46%", "Buy now");
        // Goods of the current session show a discount and "Buy now", while after "Next" the goods
        // show a price and "Coming soon" instead.
        Ui.tap("Next");
        Ui.seeInOrder("Running Sneakers", "NT$1490", "Coming soon", "Wireless Earphones", "NT$1690", "Coming soon");
    }
}
