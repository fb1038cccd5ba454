/*
 * Banner loader that uses the app's default placeholder through ImageLoader.load, with the size
 * given to setImageSize.
 */
package com.dravavik.mall.util;

import android.content.Context;
import android.widget.ImageView;

public class BannerSizedImageLoader extends com.youth.banner.loader.ImageLoader {
    private static final long serialVersionUID = 1612960549394022142L;
    private int imageWidth;
    private int imageHeight;

    public BannerSizedImageLoader setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        return this;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Without a prior setImageSize call both sizes are 0, so the path is loaded without resize
        // parameters.
        ImageLoader.load(context, (String) path, imageView, imageWidth, imageHeight);
    }
}
