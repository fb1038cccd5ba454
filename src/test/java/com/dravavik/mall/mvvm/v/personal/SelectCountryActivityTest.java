/*
 * Covers picking a country calling code on the log-in screen. Tapping the current prefix opens the
 * country list, and choosing an entry replaces the prefix. A log-in with a number unknown under
 * that prefix then gets the register prompt.
 */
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
public class SelectCountryActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 79
    @Test
    public void pickCountryPrefix() {
        Ui.openLogIn();
        Ui.tap("+886");
        Ui.open(SelectCountryActivity.class);
        // Picking the entry returns to the log-in screen, where the next check expects the prefix
        // that belongs to it.
        Ui.tap("香港");
        Ui.see("+852");
        Ui.type(R.id.et_bindPhoneNumber_input_phone, "900000002");
        Ui.type(R.id.password, "123456");
        Ui.tap(R.id.login);
        // The same digits are not registered under this prefix, so the screen offers registration
        // instead of reporting a wrong password.
        Ui.see("This phone number is not registered yet. Register now?");
    }
}
