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
        Backend.waitFor(() -> { try { return Ui.find(R.id.rocket); } catch (AssertionError e) { return null; } });
        Ui.tap(R.id.rocket);
        Ui.open(FlashSalesActivity.class);
        System.out.println("TEXTS " + Ui.texts());
    }
}
