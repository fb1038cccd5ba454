/*
 * Checks that tapping a goods picture opens a full-screen pager, that swiping changes the position
 * label, and that saving writes the current image. The media store provider is registered as null
 * so that the shadow content resolver records inserts instead of rejecting rows that carry a file
 * path. The saved path is then read from the first recorded insert and must name a non-empty file.
 */
package com.dravavik.mall.mvvm.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;

import androidx.viewpager.widget.ViewPager;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreviewImageActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 8
    @Test
    public void goodsImagesFullScreenAndSaveOne() {
        // The gallery as a device of the app's target SDK (28) keeps it: rows with a file path, which
        // the host's media store of newer devices refuses; the rows are recorded instead.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        Ui.launch();
        Ui.tap("Cotton T-shirt");
        Ui.open(GoodsDetailActivity.class);
        // bannerPage returns the banner's page view, and clicking it opens the preview.
        Ui.bannerPage(R.id.infoBanner).performClick();
        Ui.open(PreviewImageActivity.class);
        Ui.see("1/3");
        ((ViewPager) Ui.find(R.id.img_preview_viewpager)).setCurrentItem(1);
        // setCurrentItem(1) moves to the second of the three pictures, hence "2/3".
        Ui.see("2/3");
        Ui.tap(R.id.saveImage);
        Ui.toast("Image saved to the gallery");
        // The first insert the shadow resolver recorded is the gallery row, and its DATA column
        // holds the written file's path.
        String saved = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DATA);
        // The path doubles as the failure message. File.length() is 0 for a missing file, so this
        // checks both that the file exists and that bytes were written.
        assertTrue(saved, new File(saved).length() > 0);
    }
}
