/*
 * Follows the links that the home screen's entries and a web page lead to, through the Ui helper.
 * Each tap must start the named screen. The page's JavaScript bridge must route a JSON target to a
 * screen.
 */
package com.dravavik.mall.util;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.home.FlashSalesActivity;
import com.dravavik.mall.mvvm.v.home.HostSellListActivity;
import com.dravavik.mall.mvvm.v.personal.login.LoginActivity;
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
public class AppUtilsTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 5
    @Test
    public void followServerLinks() {
        Ui.launch();
        Ui.tap("Hot");
        Ui.open(HostSellListActivity.class);
        Ui.see("Ceramic Mug");
        // Presses back and settles, so the main screen is on top again before the next tap.
        Ui.back();
        Ui.tap("Bargain"); // a member's page: a visitor logs in first
        Ui.open(LoginActivity.class);
        Ui.back();
        Ui.tap("Free shipping over NT$990");
        WebActivity page = Ui.open(WebActivity.class);
        // Reaches the bridge the page registered under AndroidJs, then calls it as the page's
        // script would.
        WebActivity.JsInterface js = (WebActivity.JsInterface) shadowOf(page.<WebView>findViewById(R.id.wvContent)).getJavascriptInterface("AndroidJs");
        js.pushIntoVC("{\"targetClass\":\"FlashSalesActivity\",\"params\":{\"subjectId\":\"10\"}}"); // the page's own link
        // open(Class) fails unless the started screen is FlashSalesActivity, so the bridge must
        // map targetClass to that screen.
        Ui.open(FlashSalesActivity.class);
    }
}
