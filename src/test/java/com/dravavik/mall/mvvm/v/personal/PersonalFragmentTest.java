/*
 * Checks the personal tab: the invitation page with a code, the header counters after one
 * favourite, one claimed coupon and two viewed goods, and the customer-service page's URL. The
 * shows helper polls a TextView until it holds the expected text, because the counters fill in
 * after the backend answers.
 */
package com.dravavik.mall.mvvm.v.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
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
public class PersonalFragmentTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 119: the invitation page with my code
    @Test
    public void inviteFriendsPage() {
        Ui.logIn();
        Ui.see("Amy");
        Ui.tap("Invite friends");
        Ui.open(WebActivity.class);
        String page = Ui.webPage();
        // (?s) lets .* cross line breaks, so the bold code may sit anywhere in the page, and \w+
        // needs at least one word character.
        assertTrue(page, page.matches("(?s).*Invitation code: <b>\\w+</b>.*"));
    }

    // job 84
    @Test
    public void profileHeaderAndCounters() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        Ui.tap("Cotton T-shirt");
        Ui.open(GoodsDetailActivity.class);
        Ui.tap("♡ Favourite");
        Ui.see("♥ Favourited");
        Ui.tap(R.id.couponCl);
        Ui.tap("Claim");
        Ui.toast("Coupon received");
        Ui.tap(R.id.cancel);
        // The linen shirt is opened from the T-shirt's detail screen only to be viewed, which
        // makes two viewed goods.
        Ui.tap("Linen Shirt");
        Ui.open(GoodsDetailActivity.class);
        Ui.see("Linen Shirt");
        Ui.back();
        Ui.back();
        Ui.tab(R.id.navigation_personal);
        Ui.see("Amy");
        // The expected values follow from the steps above: one favourite, two viewed goods and one
        // claimed coupon. The 500 comes from the test backend's account, since no step here adds
        // to it.
        shows(R.id.count, "1");
        shows(R.id.count1, "2");
        shows(R.id.discount, "1");
        shows(R.id.wallet_count, "500");
        Ui.bannerPage(R.id.bottomBanner); // the goods just viewed
    }

    // job 96
    @Test
    public void customerService() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Customer service");
        Ui.open(WebActivity.class);
        Ui.see("Customer service");
        // Compares the last URL loaded into the web view with the chat page under the test
        // server's base URL.
        assertEquals(Backend.server().baseUrl() + "explain/ShopApp/chat.html",
                shadowOf((WebView) Ui.find(R.id.wvContent)).getLastLoadedUrl());
    }

    private static void shows(int id, String text) {
        // Ui.find runs again on each poll, so a view replaced in the meantime is still the one
        // read.
        Backend.waitFor(() -> text.equals(((TextView) Ui.find(id)).getText().toString()));
    }
}
