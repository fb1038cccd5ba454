package com.dravavik.mall.mvvm.v.sign;

import static org.junit.Assert.assertTrue;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 106
    @Test
    public void readTheCoinRules() {
        Ui.logIn();
        Ui.tap(R.id.dailySign);
        Ui.open(SignActivity.class);
        Ui.tap("Rules");
        Ui.open(WebActivity.class);
        String page = Ui.webPage();
        assertTrue(page, page.contains("<title>Coin rules</title>"));
    }
}
