/*
 * Same banner loader as the other placeholder variants, with the 2p8 mipmap as both placeholder
 * and error image. The width and height set through setImageSize are passed on so the URL can get
 * resize parameters.
 */
package com.dravavik.mall.util;

import android.content.Context;
import android.widget.ImageView;

import com.dravavik.mall.R;

/**
 * The superclass is written fully qualified because in this package the bare name ImageLoader
 * means the app's own loader, which displayImage calls.
 */
public class BannerPlaceholder2p8ImageLoader extends com.youth.banner.loader.ImageLoader {
    private static final long serialVersionUID = -2725806659627324277L;
    private int imageWidth;
    private int imageHeight;

    public BannerPlaceholder2p8ImageLoader setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        return this;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoader.loadWithPlaceholders(
                context,
                (String) path,
                R.mipmap.ic_glide_default_w_h_2p8,
                R.mipmap.ic_glide_default_w_h_2p8,
                imageView,
                imageWidth,
                imageHeight
        );
    }
}
