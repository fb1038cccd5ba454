package com.dravavik.mall.mvvm.v.personal;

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
public class SetUpActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 81
    @Test
    public void logOut() {
        Ui.logIn();
        Ui.tab(R.id.navigation_personal);
        Ui.see("Amy", "500");
        Ui.tap(R.id.personal_setting);
        Ui.open(SetUpActivity.class);
        Ui.tap("Log out");
        Ui.see("Log out of this account?");
        Ui.tap("OK");
        Ui.see("Log in / Register", "0.00");
        // The old session is gone: a screen that needs a login now asks for one.
        Ui.tap("Wallet");
        Ui.open(com.dravavik.mall.mvvm.v.personal.login.LoginActivity.class);
    }
}
