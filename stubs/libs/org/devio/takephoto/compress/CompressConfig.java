// Small replacement of TakePhoto 4.x for this project: a plain stand-in over the system camera and picker, only the members the app calls.
package org.devio.takephoto.compress;

/** Compression limits; accepted as given, the stand-in hands images back uncompressed. */
public class CompressConfig {
    private int maxSize;
    private int maxPixel;

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        /** Largest file size in bytes. */
        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        /** Longest side in pixels. */
        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
