package com.dravavik.mall.mvvm.v.goods;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.order.ConfirmOrderActivity;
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

    // job 25
    @Test
    public void readTheGoodsDescription() {
        Ui.launch();
        Ui.tap("Cotton T-shirt");
        Ui.open(GoodsDetailActivity.class);
        Ui.tap("Details");
        WebView page = Ui.find(R.id.wvContent);
        String html = Backend.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL()).data;
        assertTrue(html, html.contains("<p>Soft cotton tee for every day.</p>") && html.contains("<td>Origin</td><td>Taiwan</td>"));
    }

    // job 28
    @Test
    public void chooseSpecAndQuantity() {
        Ui.launch();
        Ui.tap("Cotton T-shirt");
        Ui.open(GoodsDetailActivity.class);
        Ui.tap("Choose a specification");
        Ui.see("White,S", "NT$299");
        Ui.tap("L");
        Ui.see("White,L", "NT$329");
        Ui.tap("L");
        Ui.tap("+");
        Ui.toast("Please select Size");
        Ui.tap("Black");
        Ui.tap("M");
        Ui.tap("+");
        Ui.see("Black,M", "NT$299", "2");
        Ui.tap(R.id.cancel);
        Ui.see("Black,M");
    }

    // job 30
    @Test
    public void buyNow() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        Ui.tap("Cotton T-shirt");
        Ui.open(GoodsDetailActivity.class);
        Ui.tap("Buy now");
        Ui.tap("L");
        Ui.tap("Confirm");
        Ui.open(ConfirmOrderActivity.class);
        Ui.see("Cotton T-shirt", "White,L", "NT$329", "NT$389");
    }
}
