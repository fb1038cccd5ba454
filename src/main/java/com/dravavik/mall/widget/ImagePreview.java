package com.dravavik.mall.widget;

import android.content.Context;
import android.widget.ImageView;

import com.dravavik.mall.util.ImageLoader;

/**
 * One page of the image preview: the image at a url, fitted inside the page.
 */
public class ImagePreview extends ImageView {

    public ImagePreview(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Loads the image at its stored size (0 x 0 leaves the url unchanged).
     */
    public void setUrl(String url) {
        ImageLoader.load(getContext(), url, this, 0, 0);
    }
}
