// Small replacement of TakePhoto 4.x for this project: a plain stand-in over the system camera and picker, only the members the app calls.
package org.devio.takephoto.model;

import android.app.Activity;

/** The activity that asks for photos and permissions. */
public class TContextWrap {
    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
