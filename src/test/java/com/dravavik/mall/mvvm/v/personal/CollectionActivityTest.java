/*
 * Favourites three goods, removes two of them from the favourites screen in edit mode, and checks
 * that Delete asks for confirmation only when something is selected. favourite taps a name on
 * whatever screen is on top, so one goods can be reached from another's detail screen.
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
public class CollectionActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 88
    @Test
    public void removeSeveralFavourites() {
        Ui.logIn();
        Ui.tab(R.id.navigation_home);
        favourite("Cotton T-shirt");
        // The linen shirt is opened from the T-shirt's detail screen. The back returns to that
        // screen, so the mug is reached from it too, and two more backs reach the tabs.
        favourite("Linen Shirt");
        Ui.back();
        favourite("Ceramic Mug");
        Ui.back();
        Ui.back();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Favorites");
        Ui.open(CollectionActivity.class);
        Ui.see("Cotton T-shirt", "Linen Shirt", "Ceramic Mug");
        Ui.tap("Edit");
        Ui.tap("Delete");
        assertFalse(Ui.texts().contains("Remove the selected favourites?"));
        // In edit mode, tapping a row selects it, as the dialog that follows shows.
        Ui.tap("Cotton T-shirt");
        Ui.tap("Ceramic Mug");
        Ui.tap("Delete");
        Ui.see("Remove the selected favourites?");
        Ui.tap("Delete");
        Backend.waitFor(() -> !Ui.texts().contains("Cotton T-shirt") && !Ui.texts().contains("Ceramic Mug"));
        Ui.see("Linen Shirt", "Edit");
        Ui.tap("Edit");
        Ui.tap("Delete");
        // Linen Shirt was never selected, so after the deletion Delete again has nothing to
        // confirm.
        assertFalse(Ui.texts().contains("Remove the selected favourites?"));
    }

    /** Opens the goods by its shown name and taps its heart. */
    private static void favourite(String name) {
        Ui.tap(name);
        Ui.open(GoodsDetailActivity.class);
        Ui.tap("♡ Favourite");
        Ui.see("♥ Favourited");
    }
}
