// Small replacement of TakePhoto 4.x for this project: a plain stand-in over the system camera and picker, only the members the app calls.
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;

/** Takes a photo with the camera or picks images from the album; results go to a {@link TakeResultListener}. */
public interface TakePhoto {
    /** Picks up to {@code limit} images from the album. */
    void onPickMultipleWithCrop(int limit, CropOptions options);

    /** Takes a photo into the file of {@code outPutUri}. */
    void onPickFromCapture(Uri outPutUri);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    /** To be called with every activity result of the owning activity. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
