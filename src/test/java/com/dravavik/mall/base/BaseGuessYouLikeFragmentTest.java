/*
 * Robolectric UI test of the cart tab's recommendation list. It checks the first page of
 * recommended goods, then scrolls the list to its end and feeds a pull-up gesture to the list's
 * parent so that the next page loads. It then keeps scrolling and polling until goods from that
 * page appear, and opens one of them. pullUp builds the gesture from raw MotionEvents sent to the
 * view it is given.
 */
package com.dravavik.mall.base;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BaseGuessYouLikeFragmentTest {

    /**
     * Runs once before any test in the class, so the backend exists before the first activity
     * launches.
     */
    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 17
    @Test
    public void getRecommendationsPageByPageAndOpenOne() {
        MainActivity main = Ui.launch();
        Ui.tab(R.id.navigation_cart);
        Ui.see("You may also like", "Ceramic Mug", "Running Sneakers");
        // The list is taken from the view of the fragment registered under the cart tag. getView
        // is null until that fragment has a view, so this line must come after the tab switch.
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(MainActivity.CART_FRAGMENT_TAG).getView().findViewById(R.id.recyclerView);
        // scrollBy stops at the end of the content, so an oversized 5000 px leaves the list
        // resting at its bottom before the gesture.
        list.scrollBy(0, 5000);
        pullUp((View) list.getParent()); // at the end of the list: the next page
        // The next page arrives asynchronously, so each poll scrolls another 500 px and checks
        // again for the new goods' name.
        Backend.waitFor(() -> {
            list.scrollBy(0, 500);
            return Ui.texts().contains("Leather Boots");
        });
        Ui.tap("Leather Boots");
        Ui.open(GoodsDetailActivity.class);
        Ui.see("Leather Boots", "Service guarantees");
    }

    /** A finger pulls the refresh layout up by 800 px. */
    private static void pullUp(View layout) {
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Each row is {action, y}: the finger goes down at y 900, moves to 600 and then 100, and
        // lifts at 100. That is 800 px of upward travel.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 900}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] move : moves) {
            // x is the horizontal centre, e.g. 360 for a 720 px wide layout. Every event reuses
            // one down time and event time with meta state 0.
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], x, move[1], 0));
        }
        // Runs after the release so that the layout's reaction to the gesture is processed before
        // the caller starts polling.
        Ui.idle();
    }
}
