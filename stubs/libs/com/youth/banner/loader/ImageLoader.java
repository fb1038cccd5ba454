// Small replacement of Banner 1.4.x for this project: only the members the app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Pages are plain ImageViews; subclasses load the image into them. */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
