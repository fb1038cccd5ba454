/*
 * Tests the error-and-retry path of the list screen. Robolectric's ConnectivityManager shadow
 * removes the active network, so launching shows the error view. A retry while still offline
 * brings a toast. Once the saved NetworkInfo is restored, a retry loads the home goods.
 */
package com.dravavik.mall.base;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BaseRecyclerViewFragmentTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 10
    @Test
    public void retryAfterANetworkError() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Saved before it is cleared, so that the very same network info can be put back later.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null); // the phone starts without a network
        Ui.launch();
        Ui.see("Network error. Tap to try again.");
        // Drops the toasts recorded so far, so that only the toast raised by the offline retry is
        // checked.
        ShadowToast.reset();
        Ui.tap(R.id.retry); // still offline
        Ui.toast("No network connection");
        // The network comes back before the second tap; the first tap must stay offline to reach
        // the toast branch.
        shadowOf(network).setActiveNetworkInfo(online);
        Ui.tap(R.id.retry);
        Ui.see("Cotton T-shirt", "Hot sellers");
    }
}
