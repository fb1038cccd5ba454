package com.dravavik.mall.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes the stream if there is one, ignoring a failure.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
