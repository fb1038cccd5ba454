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

    // job 12
    @Test
    public void homePopupAdShowsAndLeadsToItsPage() {
        Ui.launch();
        Ui.waitFor(R.id.rocket);
        Ui.tap(R.id.rocket);
        Ui.open(FlashSalesActivity.class);
        Ui.see("Flash sale", "On sale now", "Cotton T-shirt");
    }
}
