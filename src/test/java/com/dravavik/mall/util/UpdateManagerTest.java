/*
 * Drives the main screen through a failed pull-to-refresh and its retry. The retry must bring up a
 * new-version prompt that can be dismissed, after which the list shows again. Clearing the
 * shadow's active network takes the device offline, and touch events play the user's pull.
 */
package com.dravavik.mall.util;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateManagerTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 6: the app looks for a new version when the user retries a list that failed
    @Test
    public void newVersionPromptOnTheRetryOfAFailedList() {
        Ui.launch();
        Ui.see("Cotton T-shirt");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same network can be put back before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // A null active network makes the device look offline to code that asks the connectivity
        // service.
        network.setActiveNetworkInfo(null);
        pullDown(Ui.find(R.id.refreshLayout));
        Ui.see("Network error. Tap to try again.");
        network.setActiveNetworkInfo(online);
        Ui.tap("Retry");
        Ui.see("New version", "4.1.0");
        Ui.tap(R.id.cancel); // not forced: it can be put off
        Ui.see("Cotton T-shirt");
    }

    private static void pullDown(View view) {
        long time = SystemClock.uptimeMillis();
        // One gesture at x 300 and one event time: press at y 200, a small move to 260, then a
        // drag to 900 and release there.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 260}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}};
        for (int[] move : moves) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, move[0], 300, move[1], 0));
        }
        Ui.idle();
    }
}
