/*
 * Covers the three ways into the SMS-code screens: quick log-in, registration and password reset.
 * Each test reaches them from the log-in screen and reads the real code from the backend's record
 * of sent messages. It first checks a wrong code, a too-short password or mismatched passwords,
 * and only then submits valid input.
 */
package com.dravavik.mall.mvvm.v.personal.login;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SMS-code screens behind the log-in screen: quick log-in, registration, password reset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForgetPasswordActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 71
    @Test
    public void fastLogInWithSmsCode() {
        Ui.openLogIn();
        Ui.tap("Log in with an SMS code");
        Ui.open(ForgetPasswordActivity.class);
        Ui.type(R.id.phone, "900000002");
        Ui.tap(R.id.code);
        Ui.open(ValidateCodeActivity.class);
        Ui.see("Log in now");
        // 12345 is not the code the backend sent, so it must be refused before the real one is
        // tried.
        Ui.type(R.id.code, "12345");
        Ui.tap(R.id.changePassword);
        Ui.toast("Wrong or expired verification code");
        Ui.type(R.id.code, Backend.server().lastSmsCode("+886900000002"));
        Ui.tap(R.id.changePassword);
        // A correct code logs the existing account in, and its name is shown.
        Ui.see("Ben");
    }

    // job 72
    @Test
    public void registerWithSmsCodeAndPassword() {
        Ui.openLogIn();
        Ui.tap("Register");
        Ui.open(ForgetPasswordActivity.class);
        Ui.see("Quick registration");
        Ui.type(R.id.phone, "900000007");
        Ui.tap(R.id.code);
        Ui.open(ValidateCodeActivity.class);
        Ui.type(R.id.code, Backend.server().lastSmsCode("+886900000007"));
        // "abc" has 3 characters, below the 6-to-16 range, so registration is refused.
        Ui.type(R.id.password, "abc");
        Ui.tap(R.id.changePassword);
        Ui.toast("The password must be 6 to 16 characters");
        Ui.type(R.id.password, "abc123");
        Ui.tap(R.id.changePassword);
        Ui.toast("Registered successfully");
        // After registering, the back step reaches a screen that shows the new account's nickname.
        Ui.back();
        Ui.see("User0007");
    }

    // job 73
    @Test
    public void resetForgottenPassword() {
        Ui.openLogIn();
        Ui.tap("Forgot password?");
        Ui.open(ForgetPasswordActivity.class);
        Ui.type(R.id.phone, "900000002");
        Ui.tap(R.id.code);
        Ui.open(ValidateCodeActivity.class);
        Ui.type(R.id.code, Backend.server().lastSmsCode("+886900000002"));
        Ui.tap(R.id.changePassword);
        Ui.open(ChangePasswordActivity.class);
        Ui.type(R.id.newPassword, "654321");
        // The confirmation differs only in its last digit, which is enough to be refused.
        Ui.type(R.id.confirmNewPassword, "654320");
        Ui.tap(R.id.changePassword);
        Ui.toast("The two passwords do not match");
        Ui.type(R.id.confirmNewPassword, "654321");
        Ui.tap(R.id.changePassword);
        Ui.toast("Updated");

        // Back on the log-in screen, 123456 no longer works after the reset to 654321. The log-in
        // test elsewhere uses it successfully for this same number.
        Ui.type(R.id.et_bindPhoneNumber_input_phone, "900000002");
        Ui.type(R.id.password, "123456");
        Ui.tap(R.id.login);
        Ui.toast("Wrong password");
    }
}
