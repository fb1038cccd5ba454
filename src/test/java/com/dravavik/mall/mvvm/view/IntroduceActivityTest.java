/*
 * Checks that the launcher routes a first start through the four-page introduction and a later
 * start straight to the main screen. launcherOpens builds the launcher, waits for the activity it
 * starts, asserts that activity's class and returns the intent. That intent then builds the
 * introduction, so the screen gets the same extras the launcher gave it. After the start button on
 * the last page, a second launcher run must open MainActivity, which shows that the first start
 * was recorded.
 */
package com.dravavik.mall.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IntroduceActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 7
    @Test
    public void aFirstStartGoesThroughTheIntroductionALaterStartStraightToTheMainScreen() {
        // Both permissions the launcher asks for are granted up front, so the launcher moves on
        // without a permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class, launcherOpens(IntroduceActivity.class)).setup().get();
        ViewPager pages = intro.findViewById(R.id.viewPager);
        // The first page, without the start button that only the last page has; swiped to the last.
        Backend.waitFor(() -> AppStartTest.visibleTexts(pages).contains("Shop the best deals"));
        assertFalse(AppStartTest.visibleTexts(pages).contains("Start"));
        // Index 3 is the fourth page, the last one, which is the only page with the start button.
        pages.setCurrentItem(3);
        Backend.waitFor(() -> AppStartTest.visibleTexts(pages).containsAll(Arrays.asList("Share and earn", "Start")));
        // A ViewPager keeps neighbouring pages as children, each with its own R.id.start, so only
        // the one actually shown is clicked.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View start = pages.getChildAt(i).findViewById(R.id.start);
            if (start.isShown()) {
                start.performClick();
            }
        }
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        launcherOpens(MainActivity.class); // a later start
    }

    private static Intent launcherOpens(Class<?> screen) {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        // waitFor treats null as not yet, so this returns the first intent the launcher starts
        // once its asynchronous work is done.
        Intent next = Backend.waitFor(() -> shadowOf(init).getNextStartedActivity());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
