/*
 * Loads each banner image by handing its path to the app's ImageLoader.loadWithPlaceholders, with
 * one mipmap as both placeholder and error image. Call setImageSize before the banner displays
 * images, because sizes left at 0 leave the URL without resize parameters.
 */
package com.dravavik.mall.util;

import android.content.Context;
import android.widget.ImageView;

import com.dravavik.mall.R;

/**
 * Banner 图片加载器：按目标宽高加载，并带占位图
 */
public class BannerPlaceholder2ImageLoader extends com.youth.banner.loader.ImageLoader {
    private static final long serialVersionUID = 2330785273418464686L;
    private int imageWidth;
    private int imageHeight;

    public BannerPlaceholder2ImageLoader setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        return this;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The cast means a banner item that is not a String throws ClassCastException here.
        ImageLoader.loadWithPlaceholders(
                context,
                (String) path,
                R.mipmap.ic_glide_default_w_h_2,
                R.mipmap.ic_glide_default_w_h_2,
                imageView,
                imageWidth,
                imageHeight
        );
    }
}
