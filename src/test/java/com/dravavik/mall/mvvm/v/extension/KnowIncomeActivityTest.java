/*
 * Checks the introduction shown before joining the income programme, and that joining changes
 * where My income leads. At first, the entry opens the introduction, and Start earning opens the
 * income screen. After going back and waiting for the app to be ready, the same entry leads
 * straight to the income screen.
 */
package com.dravavik.mall.mvvm.v.extension;

import com.dravavik.mall.R;
import com.dravavik.mall.base.AppApplication;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KnowIncomeActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 111
    @Test
    public void learnAboutIncomeAndJoin() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("My income");
        Ui.open(KnowIncomeActivity.class);
        Ui.see("Amy", "Share goods with friends and earn income from their orders.");
        Ui.tap("Start earning");
        Ui.open(IncomeActivity.class);
        Ui.see("Junior partner", "Withdrawable income");
        Ui.back();
        Backend.waitFor(() -> AppApplication.getInstance().isAppReady()); // the Me tab has the member's new profile
        Ui.tap("My income");
        // No introduction this time, because the member has now joined.
        Ui.open(IncomeActivity.class);
    }
}
