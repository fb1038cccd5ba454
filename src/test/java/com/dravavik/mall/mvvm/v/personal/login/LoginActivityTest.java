/*
 * Checks the log-in screen's paths. A phone and password log-in covers an unregistered number, an
 * empty password, three wrong passwords and a correct one. There are also log-ins through LINE and
 * Facebook. For the third-party paths, the test plays the other app's part by answering the
 * activity the app started with a result intent built here. A new third-party user must bind a
 * phone number, while a known one logs straight in.
 */
package com.dravavik.mall.mvvm.v.personal.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.personal.BindPhoneNumberActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 70
    @Test
    public void logInWithPhoneAndPassword() {
        Ui.openLogIn();
        Ui.type(R.id.et_bindPhoneNumber_input_phone, "900000009");
        Ui.type(R.id.password, "123456");
        Ui.tap(R.id.login);
        // An unregistered number gets a prompt, and accepting it opens quick registration with the
        // number already filled in.
        Ui.tap("Yes");
        Ui.open(ForgetPasswordActivity.class);
        Ui.see("Quick registration", "900000009");
        Ui.back();

        Ui.type(R.id.et_bindPhoneNumber_input_phone, "900000002");
        // The password field still holds 123456 from above, so this prompt suggests the field was
        // cleared after returning from registration.
        Ui.tap(R.id.login);
        Ui.toast("Please enter your password");
        for (int attempt = 1; attempt <= 3; attempt++) {
            // Forgets the toasts shown so far, so each attempt's check looks at that attempt's own
            // toast.
            ShadowToast.reset();
            // the log-in button takes one tap in 2 s; typing the number arms it anew
            Ui.type(R.id.et_bindPhoneNumber_input_phone, "900000002");
            Ui.type(R.id.password, "654321");
            Ui.tap(R.id.login);
            // The third wrong password shows a dialog offering to reset the password instead of
            // the toast, so it is checked on the next line.
            if (attempt < 3) {
                Ui.toast("Wrong password");
            }
        }
        Ui.tap("Reset password");
        Ui.open(ForgetPasswordActivity.class);
        Ui.see("Forgot password");
        Ui.back();

        Ui.type(R.id.et_bindPhoneNumber_input_phone, "900000002");
        Ui.type(R.id.password, "123456");
        Ui.tap(R.id.login);
        Ui.see("Ben");
    }

    // job 75
    @Test
    public void signInWithLine() {
        Ui.openLogIn();
        Ui.tap(R.id.line);
        Ui.toast("The app is not installed");
        // Adds the LINE app's package to the shadow package manager, so the second tap sees the
        // app as installed instead of toasting that it is missing.
        shadowOf(Ui.top().getPackageManager()).addPackage("jp.naver.line.android");

        Ui.tap(R.id.line);
        // An unknown LINE user is sent to bind a phone number. Backing out of that screen cancels
        // the log-in, and the next checks expect a failure toast.
        Ui.answer(Ui.started(), line("U-new-line-user"));
        Ui.open(BindPhoneNumberActivity.class);
        Ui.back();
        Ui.see("LINE");
        Ui.toast("Login failed: the phone number was not bound");

        Ui.tap(R.id.line);
        Ui.answer(Ui.started(), line("line-ben"));
        // A LINE user already linked to an account logs straight in.
        Ui.see("Ben");
    }

    // job 77
    @Test
    public void signInWithFacebook() {
        Ui.openLogIn();
        Ui.tap(R.id.facebook);
        // An unknown Facebook user has to bind a phone number first, just like a new LINE user.
        facebook("new-facebook-user");
        Ui.open(BindPhoneNumberActivity.class);
        Ui.back();

        Ui.tap(R.id.facebook);
        facebook("facebook-ben");
        Ui.see("Ben");
    }

    /** What the LINE app hands back after signing the user in. */
    private static Intent line(String userId) {
        return new Intent().putExtra("com.linecorp.linesdk.RESPONSE_CODE", "SUCCESS").putExtra("com.linecorp.linesdk.USER_ID", userId);
    }

    /** The Facebook SDK's log-in screen (started by the app) hands back its request's result, signed in as the user. */
    static void facebook(String userId) {
        Intent started = Ui.started();
        // The result has to be built from the SDK's own request object, which sits in a bundle
        // inside the intent the app started.
        Parcelable request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token string, application id and user id come from the arguments. The only
        // permission is public_profile, and the remaining arguments are null.
        AccessToken token = new AccessToken("token-" + userId, FacebookSdk.getApplicationId(), userId,
                Collections.singletonList("public_profile"), null, null, null, null, null, null);
        // Calls createTokenResult by reflection through this class's loader to get a result parcel
        // for the request and token.
        Parcelable result = ReflectionHelpers.callStaticMethod(LoginActivityTest.class.getClassLoader(), "com.facebook.login.LoginClient$Result",
                "createTokenResult", ClassParameter.from(request.getClass(), request), ClassParameter.from(AccessToken.class, token));
        // The result goes back under the key the SDK's log-in screen reads, as the answer to the
        // intent it started.
        Ui.answer(started, new Intent().putExtra("com.facebook.LoginFragment:Result", result));
    }
}
