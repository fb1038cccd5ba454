// Small replacement of TakePhoto 4.x for this project: a plain stand-in over the system camera and picker, only the members the app calls.
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

/** Asked before each pick or capture whether its permissions are there. */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
