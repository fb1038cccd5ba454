/*
 * Drives HttpCall and Analytics.post against the test backend and records each outcome in a Reply.
 * The first test logs in and stores the returned token in SpUtils under the customer token key. It
 * then makes a second request with null parameters, which succeeds only through that stored token.
 * The second test posts to a closed local port and waits for onError. Both tests also check which
 * thread delivered the callback.
 */
package com.dravavik.mall.data.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dravavik.mall.testing.Backend;
import com.dravavik.mall.util.AppConstants;
import com.dravavik.mall.util.Analytics;
import com.dravavik.mall.util.DownloadTask;
import com.dravavik.mall.util.ResponseCallback;
import com.dravavik.mall.util.SpUtils;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Every call goes out through HttpCall: common parameters, the stored token and a signature the
 * server checks; the reply reaches the callback on the main thread, a failure reaches onError.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCallTest {

    @BeforeClass
    public static void backend() {
        Backend.server();
    }

    @Test
    public void signedRequestsCarryTheStoredToken() {
        Map<String, String> login = new HashMap<>();
        login.put("phone", "+886900000001");
        login.put("password", "123456");
        Reply reply = new Reply();
        new HttpCall().request("test", "guard", "login", login, reply);
        // reply.body stays null until onResponse runs, so this waits for the reply and hands back
        // the parsed JSON.
        JsonObject loggedIn = Backend.waitFor(() -> reply.body);
        assertEquals(0, loggedIn.get("code").getAsInt()); // a bad _SIGN answers 1
        assertTrue(reply.onMainThread);

        // This must happen before the profile request, since that request carries no parameters of
        // its own.
        SpUtils.put(AppConstants.customerTokenKey, loggedIn.getAsJsonObject("data").get("token").getAsString());
        Reply profile = new Reply();
        new HttpCall().request("test", "cust", "getCustInfo", null, profile);
        JsonObject custInfo = Backend.waitFor(() -> profile.body);
        assertEquals(0, custInfo.get("code").getAsInt()); // -1 without the token
        assertEquals("+886900000001", custInfo.getAsJsonObject("data").get("phone").getAsString());
    }

    @Test
    public void anUnreachableServerReachesOnError() {
        Reply reply = new Reply();
        // Nothing normally listens on port 1 of the loopback address, so the connection is refused
        // and the error path runs.
        Analytics.post("test", "http://127.0.0.1:1/apis/", new DownloadTask(), reply);
        Backend.waitFor(() -> reply.error);
        assertTrue(reply.onMainThread);
    }

    /**
     * Records whichever callback fires. Its fields are written on the delivering thread and read
     * by the polling test.
     */
    static class Reply extends ResponseCallback {
        JsonObject body;
        Exception error;
        boolean onMainThread;

        @Override
        public void onResponse(JsonObject response, int id) {
            // Off the main thread, myLooper is null or a different Looper, so this is true only
            // for delivery on the main thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            body = response;
        }

        @Override
        public void onError(Request request, Call call, Exception e, int id) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            error = e;
        }
    }
}
