package com.dravavik.mall.util;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.g.a_2;

/**
 * Both sizes stay 0 until setImageSize is called. With 0, ImageLoader leaves the URL without the
 * OSS resize suffix.
 */
public class BannerSizedImageLoader extends a_2 {
    private static final long serialVersionUID = 1612960549394022142L;
    private int imageWidth;
    private int imageHeight;

    public BannerSizedImageLoader setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        return this;
    }

    @Override
    public void a(Context context, Object path, ImageView imageView) {
        ImageLoader.load2(context, (String) path, imageView, imageWidth, imageHeight);
    }
}
