package com.dravavik.mall.mvvm.v.bargain;

import static org.junit.Assert.assertTrue;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.order.ConfirmOrderActivity;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BargainFragmentTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 110
    @Test
    public void buyABargainAtThePriceLeft() throws Exception {
        Ui.logIn();
        bargainOnTheEarphonesCutOnce();
        Ui.tap("Buy");
        Ui.open(ConfirmOrderActivity.class);
        Ui.see("Wireless Earphones", "NT$1990", "Bargain discount", "-NT$597", "Free shipping", "NT$1393");
    }

    /** From the main screen: Amy bargains on the Wireless Earphones and a friend cuts NT$597 off; My bargains is left on top. */
    public static void bargainOnTheEarphonesCutOnce() throws Exception {
        Ui.tab(R.id.navigation_home);
        Ui.tap("Bargain");
        Ui.open(BargainActivity.class);
        Ui.tap("Get free");
        Ui.see("Confirm"); // the spec popup
        Ui.tap(R.id.sure);
        Ui.open(WebActivity.class);
        // a friend opens Amy's shared bargain page and helps: 30% of NT$1990 off
        new URL(Backend.server().baseUrl() + "explain/ShopApp/bargain.html?custId=1&saleId=112&cutPrice=1").openStream().close();
        Ui.back();
    }

    // 108: the first bargain goods in another colour
    @Test
    public void startABargainAndCutOnItsPage() {
        Ui.logIn();
        Ui.see("Amy");
        Ui.tab(R.id.navigation_home);
        Ui.tap("Bargain");
        Ui.open(BargainActivity.class);
        Ui.tap("Get free");
        Ui.tap("Black");
        Ui.tap(R.id.sure);
        Ui.open(WebActivity.class);
        String page = Ui.webPage();
        assertTrue(page, page.contains("Bargain: Wireless Earphones") && page.contains("Cut NT$"));
    }
}
