package com.dravavik.mall.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import backendstub.MallServer;

/**
 * The backend stand-in for tests: one server per Robolectric sandbox, on a free loopback port,
 * with the app's base-URL setting pointed at it before the app's HTTP classes load.
 */
public final class Backend {
    private static MallServer server;

    private Backend() {
    }

    public static synchronized MallServer server() {
        if (server == null) {
            server = MallServer.start(0);
            System.setProperty("mall.baseUrl", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition gives a non-null, non-false value (replies arrive on other threads). */
    public static <T> T waitFor(Callable<T> condition) {
        long end = System.currentTimeMillis() + 15_000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // also lets frames lay views out
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * One call to the stand-in as the app sends it from another phone (with that phone's session
     * token, or ""), params as name, value pairs; gives the reply's data, failing on an error code.
     */
    public static JsonObject call(String token, String serviceAction, String... params) throws Exception {
        StringBuilder form = new StringBuilder("_TOKEN=" + token);
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        String[] path = serviceAction.split("/");
        HttpURLConnection http = (HttpURLConnection) new URL(server().baseUrl() + "apis/?service=" + path[0] + "&action=" + path[1]).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
    }

    /** What Ben does on his own phone: he logs in and binds Amy's invitation code. Gives his session token. */
    public static String benBindsAmysCode() throws Exception {
        String amy = call("", "guard/login", "phone", "+886900000001", "password", "123456").get("token").getAsString();
        String ben = call("", "guard/login", "phone", "+886900000002", "password", "123456").get("token").getAsString();
        call(ben, "cust/bindReferCode", "father_code", call(amy, "income/myInviteMa").get("referCode").getAsString());
        return ben;
    }
}
