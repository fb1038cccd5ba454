/*
 * Changes region and language from a notice, reruns the app's startup, and checks that the new
 * region's currency is shown.
 */
package com.dravavik.mall.mvvm.v.personal;

import static org.junit.Assert.assertEquals;

import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.mvvm.view.InitActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangeCountryAreaActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 100
    @Test
    public void changeRegionAndLanguageWhichStayAfterTheRestart() {
        Ui.logIn();
        Ui.message("Notices", "Region and language", ChangeCountryAreaActivity.class);
        Ui.tap("香港");
        Ui.open(ChangeAreaActivity.class);
        Ui.tap("English");
        Ui.tap("OK");
        // The app ends its process and starts again from the launcher, keeping the stored choice.
        assertEquals(InitActivity.class.getName(), Ui.started().getComponent().getClassName());
        // Reruns the application's setup as a fresh process would, before launching from the
        // launcher again.
        AppApplication.getInstance().onCreate();
        Ui.launch();
        // The currency prefix after launch shows that the region picked before the restart was
        // kept.
        Ui.seePart("HK$");
    }
}
