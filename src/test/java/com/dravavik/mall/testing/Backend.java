package com.dravavik.mall.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
}
