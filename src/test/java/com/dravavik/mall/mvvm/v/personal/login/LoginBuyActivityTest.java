/*
 * Checks the log-in gate that appears when a logged-out user buys. Each test starts from
 * buyWhileLoggedOut and then passes the gate in one of four ways: an SMS code, guest login, Google
 * or Facebook. Every successful path must go on to order confirmation with the chosen goods still
 * in the order.
 */
package com.dravavik.mall.mvvm.v.personal.login;

import android.content.Intent;

import com.dravavik.mall.R;
import com.dravavik.mall.mvvm.v.goods.GoodsDetailActivity;
import com.dravavik.mall.mvvm.v.order.ConfirmOrderActivity;
import com.dravavik.mall.mvvm.v.personal.BindPhoneNumberActivity;
import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.testing.Ui;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The log-in gate that buying while logged out opens; past it the purchase goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginBuyActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    // job 74
    @Test
    public void logInToBuyWithSmsCode() {
        buyWhileLoggedOut();
        Ui.see("+886");
        Ui.type(R.id.et_bindPhoneNumber_input_phone, "900000002");
        Ui.tap(R.id.login);
        // The code is checked before the log-in request is made, so an empty code field is refused
        // first.
        Ui.toast("Please enter the verification code");
        Ui.tap(R.id.tv_bindPhoneNumber_get_verification_code);
        // waitFor polls until the backend has recorded a sent code and returns it, because sending
        // happens asynchronously after the tap.
        Ui.type(R.id.code, Backend.waitFor(() -> Backend.server().lastSmsCode("+886900000002")));
        Ui.type(R.id.et_bindPhoneNumber_input_phone, "900000002"); // arms the log-in button anew (one tap in 2 s)
        Ui.tap(R.id.login);
        Ui.open(ConfirmOrderActivity.class);
        Ui.see("Cotton T-shirt");
    }

    // job 74
    @Test
    public void buyAsGuest() {
        buyWhileLoggedOut();
        // Guest login skips all credentials and still leads to the confirmation.
        Ui.tap("Quick login");
        Ui.open(ConfirmOrderActivity.class);
        Ui.see("Cotton T-shirt");
    }

    // job 76
    @Test
    public void signInWithGoogle() throws JSONException {
        buyWhileLoggedOut();
        Ui.tap(R.id.google);
        // A new Google user has to bind a phone number. Backing out fails the log-in, and the gate
        // stays open.
        Ui.answer(Ui.started(), google("new-google-user"));
        Ui.open(BindPhoneNumberActivity.class);
        Ui.back();
        Ui.see("Google");
        Ui.toast("Login failed: the phone number was not bound");

        Ui.tap(R.id.google);
        Ui.answer(Ui.started(), google("google-ben"));
        Ui.open(ConfirmOrderActivity.class);
        Ui.see("Cotton T-shirt");
    }

    // job 77, at the buy gate
    @Test
    public void signInWithFacebookToBuy() {
        buyWhileLoggedOut();
        Ui.tap(R.id.facebook);
        // Reuses LoginActivityTest's helper, which answers the Facebook screen the tap just
        // started.
        LoginActivityTest.facebook("facebook-ben");
        Ui.open(ConfirmOrderActivity.class);
        Ui.see("Cotton T-shirt");
    }

    /**
     * Opens the goods, picks size M and confirms while logged out, so the app has to route to
     * LoginBuyActivity.
     */
    private static void buyWhileLoggedOut() {
        Ui.launch();
        Ui.tap("Cotton T-shirt");
        Ui.open(GoodsDetailActivity.class);
        Ui.tap(R.id.buy);
        Ui.tap("M");
        Ui.tap(R.id.sure);
        Ui.open(LoginBuyActivity.class);
    }

    /** What play-services' sign-in screen hands back for a signed-in account (the account in the library's stored form). */
    private static Intent google(String id) throws JSONException {
        // Builds the account from its JSON form with the id placed in both the id and identifier
        // fields. The expiry is Long.MAX_VALUE / 1000, the largest value that still fits in a long
        // when multiplied by 1000.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\": \"" + id + "\", \"expirationTime\": \"" + Long.MAX_VALUE / 1000
                + "\", \"obfuscatedIdentifier\": \"" + id + "\", \"grantedScopes\": [\"profile\", \"email\"]}");
        // The extra key is the one the sign-in result is read from.
        return new Intent().putExtra("googleSignInAccount", account);
    }
}
