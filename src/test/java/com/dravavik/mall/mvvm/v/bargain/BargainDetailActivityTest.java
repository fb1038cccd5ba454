/*
 * Follows one bargain through its detail screen twice. Before the bargain starts, the screen shows
 * the price and a start button, and confirming opens the web page. After coming back, the list
 * shows the cut, and the detail offers Keep cutting with a countdown. The last step reads the URL
 * the WebView was asked to load from Robolectric's shadow.
 */
package com.dravavik.mall.mvvm.v.bargain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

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
public class BargainDetailActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 109
    @Test
    public void followABargainAndKeepCutting() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("My bargains");
        Ui.open(BargainActivity.class);
        Ui.tap("Wireless Earphones");
        Ui.open(BargainDetailActivity.class);
        Ui.see("12", "NT$2990", "Good sound.", "Get it free");
        Ui.bannerPage(R.id.infoBanner); // the goods picture
        Ui.tap("Get it free");
        Ui.tap("Confirm");
        Ui.open(WebActivity.class);
        Ui.back();
        Ui.seePart("Cut so far"); // back on the list, which now shows the bargain started
        Ui.tap("Wireless Earphones");
        Ui.open(BargainDetailActivity.class);
        Ui.see("Good sound.", "Keep cutting");
        // Only the hours part of the countdown is matched, so the test does not depend on the
        // minutes and seconds left.
        Ui.seePart("23:59:");
        Ui.tap("Keep cutting");
        Ui.open(WebActivity.class);
        // The shadow records the URL passed to loadUrl. The cast assumes wvContent is a WebView.
        String page = shadowOf((WebView) Ui.find(R.id.wvContent)).getLastLoadedUrl();
        // The assertion message is the URL itself, so a failure shows what was loaded. The page
        // must name sale 112 and carry no cutPrice parameter.
        assertTrue(page, page.contains("bargain.html?") && page.contains("saleId=112"));
        assertFalse(page, page.contains("cutPrice"));
    }
}
