/*
 * Views two goods, then checks that the browsing history lists both and that select-all followed
 * by a confirmed delete empties it.
 */
package com.dravavik.mall.mvvm.v.personal;

import static org.junit.Assert.assertFalse;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseRecordActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 89
    @Test
    public void viewAndClearHistory() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        Ui.tap("Cotton T-shirt");
        Ui.open(GoodsDetailActivity.class);
        // The mug is opened from the T-shirt's detail screen, so two backs are needed to reach the
        // tabs.
        Ui.tap("Ceramic Mug");
        Ui.open(GoodsDetailActivity.class);
        Ui.see("Ceramic Mug");
        Ui.back();
        Ui.back();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("History");
        Ui.open(BrowseRecordActivity.class);
        Ui.see("Cotton T-shirt", "Ceramic Mug");
        Ui.tap("Edit");
        Ui.tap("Delete");
        // Delete with nothing selected must not raise the confirmation dialog.
        assertFalse(Ui.texts().contains("Delete the selected records?"));
        Ui.tap("Select all");
        Ui.tap("Delete");
        Ui.see("Delete the selected records?");
        // The dialog's own Delete confirms; the rows go only once the backend answers, hence the
        // wait.
        Ui.tap("Delete");
        Backend.waitFor(() -> !Ui.texts().contains("Cotton T-shirt") && !Ui.texts().contains("Ceramic Mug"));
    }
}
