package com.dravavik.mall.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes and closes the stream; null when there is no stream or no image in it.
     */
    public static Bitmap decodeStream(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
