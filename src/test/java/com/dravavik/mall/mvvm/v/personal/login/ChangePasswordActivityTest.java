/*
 * Creates an account by logging in with an SMS code, so the account starts without a password. It
 * then sets a password and changes it from the profile. Through the same ChangePasswordActivity,
 * the first visit offers "Set password" and the second "Change password" with an old-password
 * field. A wrong old password is refused before the right one succeeds.
 */
package com.dravavik.mall.mvvm.v.personal.login;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.personal.user.ModifyPersonalInfoActivity;
import com.dravavik.mall.mvvm.view.MainActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangePasswordActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // 80: an account made with an SMS code sets a password from the profile, then changes it.
    @Test
    public void setAndChangeThePasswordFromTheProfile() {
        Ui.launch();
        Ui.tab(R.id.navigation_personal);
        Ui.tap("Log in / Register");
        Ui.open(LoginActivity.class);
        // Logging in by phone goes through the SMS-code screens, not a password form.
        Ui.tap(R.id.phone_login);
        Ui.open(ForgetPasswordActivity.class);
        Ui.type(R.id.phone, "900000009");
        Ui.tap(R.id.code);
        Ui.open(ValidateCodeActivity.class);
        // The backend records each code it sends by full number, so the +886 prefix must be part
        // of the lookup.
        Ui.type(R.id.code, Backend.server().lastSmsCode("+886900000009"));
        Ui.tap(R.id.changePassword);
        // Polls until the app has returned to the main screen, because the log-in finishes
        // asynchronously.
        Backend.waitFor(() -> Ui.top() instanceof MainActivity);
        Ui.tab(R.id.navigation_personal);
        Ui.tap("User0009");
        Ui.open(ModifyPersonalInfoActivity.class);
        Ui.tap("Password");
        Ui.open(ChangePasswordActivity.class);
        // A fresh SMS-only account has no password, so the screen is in its set mode.
        Ui.see("Set password");
        Ui.type(R.id.newPassword, "abc123");
        Ui.type(R.id.confirmNewPassword, "abc123");
        Ui.tap(R.id.changePassword);
        Ui.toast("Password set");

        Ui.tap("Password");
        Ui.open(ChangePasswordActivity.class);
        Ui.see("Change password");
        // 123456 is not this account's password, because only abc123 was ever set. The change must
        // be refused.
        Ui.type(R.id.oldPassword, "123456");
        Ui.type(R.id.newPassword, "xyz789");
        Ui.type(R.id.confirmNewPassword, "xyz789");
        Ui.tap(R.id.changePassword);
        Ui.toast("The old password is wrong");
        // Only the old field is retyped. The new and confirmation fields keep xyz789 from the
        // failed attempt.
        Ui.type(R.id.oldPassword, "abc123");
        Ui.tap(R.id.changePassword);
        Ui.toast("Password changed");
    }
}
