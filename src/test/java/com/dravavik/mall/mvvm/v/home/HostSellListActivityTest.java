package com.dravavik.mall.mvvm.v.home;

import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostSellListActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 15: the home icon's route
    @Test
    public void hotSellersListFromTheHomeIcon() {
        Ui.launch();
        Ui.tap("Hot");
        Ui.open(HostSellListActivity.class);
        Ui.see("Hot sellers", "Ceramic Mug", "Running Sneakers");
    }
}
