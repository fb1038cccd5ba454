package com.dravavik.mall.mvvm.v.personal.login;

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
public class LoginActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    @Test
    public void logInWithPhoneAndPassword() {
        Ui.logIn();
        System.out.println("TEXTS " + Ui.texts());
        Ui.see("Amy");
    }
}
