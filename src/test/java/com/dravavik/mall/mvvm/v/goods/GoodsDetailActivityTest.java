package com.dravavik.mall.mvvm.v.goods;

import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsDetailActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 34
    @Test
    public void aGroupBuyMessageOpensTheGoodsWithItsGroupBuyers() {
        Ui.logIn();
        Ui.message("Notices", "Group buy: Wireless Earphones", GoodsDetailActivity.class);
        Ui.see("Wireless Earphones", "Group buying", "C***", "D***");
    }
}
