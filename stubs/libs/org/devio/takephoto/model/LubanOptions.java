// Small replacement of TakePhoto 4.x for this project: a plain stand-in over the system camera and picker, only the members the app calls.
package org.devio.takephoto.model;

/** Luban compression limits; accepted as given. */
public class LubanOptions {
    private int maxWidth;
    private int maxHeight;
    private int maxSize;

    public static class Builder {
        private final LubanOptions options = new LubanOptions();

        public Builder setMaxWidth(int maxWidth) {
            options.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            options.maxHeight = maxHeight;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            options.maxSize = maxSize;
            return this;
        }

        public LubanOptions create() {
            return options;
        }
    }
}
