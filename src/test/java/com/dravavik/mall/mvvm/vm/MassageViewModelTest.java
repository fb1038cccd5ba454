/*
 * Checks that the top bar's message icon reflects unread messages, first for a visitor and then,
 * after login and a restart, for a user with unread messages. shows finds the first shown
 * R.id.menuInfo image in the top activity and compares the resource its drawable was loaded from.
 * Backend.waitFor polls it because the unread state arrives in a reply.
 */
package com.dravavik.mall.mvvm.vm;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
public class MassageViewModelTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 13
    @Test
    public void theMessageIconShowsWhetherThereAreUnreadMessages() {
        Ui.launch();
        Ui.tab(R.id.navigation_classify);
        Backend.waitFor(() -> shows(R.mipmap.ic_main_top_bar_info_red)); // a visitor has none: the dot the tab starts with goes
        Ui.logIn();
        Ui.relaunch(null);
        Ui.tab(R.id.navigation_personal);
        Backend.waitFor(() -> shows(R.mipmap.ic_main_top_bar_info_white_has)); // Amy has two unread
    }

    /** Whether the shown message icon of the top bar is that one. */
    private static boolean shows(int icon) {
        ImageView info = shownInfo(Ui.top().getWindow().getDecorView());
        // A missing icon gives false, so waitFor keeps polling instead of failing. The shadow
        // drawable records the resource id it was created from, which identifies the icon.
        return info != null && shadowOf(info.getDrawable()).getCreatedFromResId() == icon;
    }

    private static ImageView shownInfo(View view) {
        // isShown also needs every ancestor to be visible, so icons in tabs that are not showing
        // are skipped.
        if (view.getId() == R.id.menuInfo && view.isShown()) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = shownInfo(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
