/*
 * Checks that two entries, one on Home and one on the profile tab, open the web screen on the test
 * server's own page addresses.
 */
package com.dravavik.mall.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
public class WebActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 9
    @Test
    public void openWebPages() {
        Ui.launch();
        Ui.tap("Free shipping over NT$990");
        Ui.open(WebActivity.class);
        // The expected URL is built from the server's base URL, so the page must be served by the
        // test server.
        assertEquals(Backend.server().baseUrl() + "explain/ShopApp/serviceProtocol.html", loaded());
        Ui.back();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Customer service");
        Ui.open(WebActivity.class);
        Ui.see("Customer service");
        assertEquals(Backend.server().baseUrl() + "explain/ShopApp/chat.html", loaded());
    }

    /**
     * Polls the web view's last loaded URL, which stays null until the screen has called loadUrl.
     */
    private static String loaded() {
        return Backend.waitFor(() -> shadowOf(Ui.top().<android.webkit.WebView>findViewById(R.id.wvContent)).getLastLoadedUrl());
    }
}
