// Small replacement of TakePhoto 4.x for this project: a plain stand-in over the system camera and picker, only the members the app calls.
package org.devio.takephoto.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The images of one take or pick; {@link #getImage()} is the first. */
public class TResult {
    private final List<TImage> images;

    private TResult(List<TImage> images) {
        this.images = images;
    }

    public static TResult of(TImage image) {
        return new TResult(new ArrayList<>(Collections.singletonList(image)));
    }

    public static TResult of(List<TImage> images) {
        return new TResult(images);
    }

    public TImage getImage() {
        return images.isEmpty() ? null : images.get(0);
    }

    public List<TImage> getImages() {
        return images;
    }
}
