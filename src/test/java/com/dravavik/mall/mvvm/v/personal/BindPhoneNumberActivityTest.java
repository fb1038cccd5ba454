/*
 * Follows a third-party sign-in for a new user into the phone-binding screen. There, binding is
 * refused without a code and succeeds with the code the test server sent by SMS.
 */
package com.dravavik.mall.mvvm.v.personal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravavik.mall.R;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BindPhoneNumberActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 78
    @Test
    public void bindPhoneAfterThirdPartySignIn() {
        Ui.openLogIn();
        // Registers the third-party app's package as installed, so the sign-in button finds it.
        shadowOf(Ui.top().getPackageManager()).addPackage("jp.naver.line.android");
        Ui.tap(R.id.line);
        // Answers the started sign-in intent with a success code and a user id the backend has not
        // seen, which leads to the bind screen.
        Ui.answer(Ui.started(), new Intent().putExtra("com.linecorp.linesdk.RESPONSE_CODE", "SUCCESS")
                .putExtra("com.linecorp.linesdk.USER_ID", "U-new-line-user"));
        BindPhoneNumberActivity bind = Ui.open(BindPhoneNumberActivity.class);
        // The prefix shown here is joined with the typed number to form the phone the code goes
        // to: +886 and 900000001 give +886900000001.
        Ui.see("+886");
        Ui.type(R.id.et_bindPhoneNumber_input_phone, "900000001");
        Ui.tap(R.id.bt_bindPhoneNumber_bind_immediately_button);
        Ui.toast("Please enter the verification code");
        Ui.tap(R.id.tv_bindPhoneNumber_get_verification_code);
        // the screen has the code request's answer
        Backend.waitFor(() -> ReflectionHelpers.getField(bind, "verificationId"));
        // The test server keeps each SMS code by phone number, so the code is read back from it.
        Ui.type(R.id.et_bindPhoneNumber_input_code, Backend.server().lastSmsCode("+886900000001"));
        Ui.tap(R.id.bt_bindPhoneNumber_bind_immediately_button);
        Ui.see("Amy");
    }
}
