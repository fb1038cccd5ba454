/*
 * Runs under Robolectric against the backend that Backend.server() starts once for the class. With
 * the app already launched, the test passes the application a route map as a link callback would,
 * and expects the goods detail screen to open showing the product.
 */
package com.dravavik.mall.base;

import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppApplicationTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 4
    @Test
    public void appLinkWhileTheAppRunsOpensItsTarget() {
        // Launching first makes the link arrive while the app is running, the case the test is
        // named for.
        Ui.launch();
        Map<String, String> link = new HashMap<>();
        // The route names its target by class name, and saleId picks the item; the test expects
        // item 105 to be titled Running Sneakers.
        link.put("targetClass", "GoodsDetailActivity");
        link.put("saleId", "105");
        // What the attribution SDKs' callbacks hand over when a link opens the running app.
        AppApplication.getInstance().dispatchRoute(link);
        Ui.open(GoodsDetailActivity.class);
        Ui.see("Running Sneakers");
    }
}
