// Small replacement of TakePhoto 4.x for this project: a plain stand-in over the system camera and picker, only the members the app calls.
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Taking a photo needs the camera permission; picking from the album needs none here. */
public class PermissionManager {
    public enum TPermissionType { GRANTED, DENIED, WAIT, NOT_NEED }

    private static final int REQUEST_CODE = 0x7a03;

    /** GRANTED or NOT_NEED when the call may run now; WAIT after asking for missing permissions. */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        if (!"onPickFromCapture".equals(method.getName())) return TPermissionType.NOT_NEED;
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA}) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) return TPermissionType.GRANTED;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    /** The answer to a request made by {@link #checkPermission}; NOT_NEED for other requests. */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return TPermissionType.NOT_NEED;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return TPermissionType.DENIED;
        }
        return grantResults.length > 0 ? TPermissionType.GRANTED : TPermissionType.DENIED;
    }

    /** Runs the held-back call once granted; reports a failure when denied. */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam, TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.DENIED) {
            Toast.makeText(activity, "Permission denied", Toast.LENGTH_SHORT).show();
            listener.takeFail(TResult.of(new ArrayList<>()), "Permission denied");
        } else if (type == TPermissionType.GRANTED && invokeParam != null) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (IllegalAccessException | InvocationTargetException e) {
                listener.takeFail(TResult.of(new ArrayList<>()), String.valueOf(e.getCause() != null ? e.getCause() : e));
            }
        }
    }
}
