// Small replacement of TakePhoto 4.x for this project: a plain stand-in over the system camera and picker, only the members the app calls.
package org.devio.takephoto.model;

/** One taken or picked image file. */
public class TImage {
    public enum FromType { CAMERA, OTHER }

    private final String originalPath;
    private final FromType fromType;

    private TImage(String originalPath, FromType fromType) {
        this.originalPath = originalPath;
        this.fromType = fromType;
    }

    public static TImage of(String path, FromType fromType) {
        return new TImage(path, fromType);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** The stand-in does not compress, so there is no compressed file. */
    public String getCompressPath() {
        return null;
    }

    public boolean isCompressed() {
        return false;
    }

    public FromType getFromType() {
        return fromType;
    }
}
