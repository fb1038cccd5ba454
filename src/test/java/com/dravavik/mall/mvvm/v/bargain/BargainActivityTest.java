/*
 * Walks the bargain list screen. It waits until the default tab lists the goods with their figures
 * and the top banner shows, starts a bargain through the confirmation and comes back. It then
 * switches to the in-progress and ended tabs. page() reads only the ViewPager child at the current
 * item's offset, so texts on neighbouring pages the pager keeps alive are not mixed in.
 */
package com.dravavik.mall.mvvm.v.bargain;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BargainActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 107
    @Test
    public void bargainGoodsByStatusTab() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("My bargains");
        Ui.open(BargainActivity.class);
        // isShown is true only when the banner and all its ancestors are visible. The list texts
        // and the banner are checked in one condition.
        Backend.waitFor(() -> page().containsAll(Arrays.asList("Wireless Earphones", "12", "Non-stick Pan", "5")) && Ui.find(R.id.topBanner).isShown());
        Ui.bannerPage(R.id.topBanner); // the banner shows its pictures
        Ui.tap("Get free");
        Ui.tap("Confirm");
        Ui.open(WebActivity.class);
        Ui.back();
        Ui.tap("In progress");
        // The started bargain must show its cut and its actions, and the other goods must be gone,
        // so the tab really filters.
        Backend.waitFor(() -> page().containsAll(Arrays.asList("Wireless Earphones", "Cut so far", "Buy", "Cut")) && !page().contains("Non-stick Pan"));
        Ui.tap("Ended");
        // The ended tab has no bargains, so its empty-state text is the only thing expected.
        Backend.waitFor(() -> page().contains("No data yet"));
    }

    /** The texts of the chosen tab's page. */
    private static List<String> page() {
        ViewPager pages = Ui.find(R.id.contentVp);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            // A ViewPager lays its children out one page width apart, so the shown page is the
            // child whose left equals item × width. For example, item 1 of a 720 px pager is the
            // child at 720.
            if (pages.getChildAt(i).getLeft() == pages.getCurrentItem() * pages.getWidth()) {
                collect(pages.getChildAt(i), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped along with its whole subtree, so hidden labels
        // never count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first, each parent before its children, with all texts appended to the one list
        // passed down.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
