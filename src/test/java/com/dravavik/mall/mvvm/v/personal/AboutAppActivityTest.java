/*
 * Checks the about screen reached from settings: the shown version, the store link and the privacy
 * page. A fake store activity is registered with Robolectric's package manager before launch, so
 * the rate intent resolves, and the test then reads the intent the app started.
 */
package com.dravavik.mall.mvvm.v.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.view.WebActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AboutAppActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 99: the version, rating in the store, the privacy policy
    @Test
    public void aboutTheAppRateInStoreAndPrivacyPolicy() {
        // The app's own package name builds the store-details URI that the rate button is expected
        // to open.
        Uri storePage = Uri.parse("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "a.store";
        store.activityInfo.name = "a.store.Details";
        // Registers the fake store for exactly this ACTION_VIEW intent; without it, the test
        // package manager has no activity that resolves the intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, storePage), store);
        Ui.launch();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Settings");
        Ui.open(SetUpActivity.class);
        Ui.tap("About");
        Ui.open(AboutAppActivity.class);
        Ui.seePart("4.0.3");
        Ui.tap("Rate us");
        // Compares the data URI of the last started intent with the expected store page.
        assertEquals(storePage, Ui.started().getData());
        Ui.tap("Privacy policy");
        Ui.open(WebActivity.class);
        // Reads the HTML the web screen was given and checks its title, passing the page as the
        // failure message.
        String page = Ui.webPage();
        assertTrue(page, page.contains("<title>Privacy policy</title>"));
    }
}
