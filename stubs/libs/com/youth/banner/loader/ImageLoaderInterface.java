// Small replacement of Banner 1.4.x for this project: only the members the app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/** Creates the view of a banner page and shows one image in it. */
public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
