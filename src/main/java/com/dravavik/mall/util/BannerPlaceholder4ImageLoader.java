/*
 * Banner loader that shows the 4 mipmap while a banner image loads and again if it fails. The
 * stored size feeds URL resizing, and a size of 0 in either dimension leaves the URL as given.
 */
package com.dravavik.mall.util;

import android.content.Context;
import android.widget.ImageView;

import com.dravavik.mall.R;

public class BannerPlaceholder4ImageLoader extends com.youth.banner.loader.ImageLoader {
    private static final long serialVersionUID = 7143418621311783904L;
    private int imageWidth;
    private int imageHeight;

    public BannerPlaceholder4ImageLoader setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        return this;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Passes the same resource id twice, once for the error image and once for the
        // placeholder.
        ImageLoader.loadWithPlaceholders(
                context,
                (String) path,
                R.mipmap.ic_glide_default_w_h_4,
                R.mipmap.ic_glide_default_w_h_4,
                imageView,
                imageWidth,
                imageHeight
        );
    }
}
