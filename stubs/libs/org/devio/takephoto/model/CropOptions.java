// Small replacement of TakePhoto 4.x for this project: a plain stand-in over the system camera and picker, only the members the app calls.
package org.devio.takephoto.model;

/** Crop settings; accepted as given, the stand-in does not crop. */
public class CropOptions {
    private int aspectX;
    private int aspectY;
    private boolean withOwnCrop;

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
