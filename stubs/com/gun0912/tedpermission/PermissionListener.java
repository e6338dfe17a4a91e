// Stand-in for the TedPermission library (not served by a registry here): the answer to a
// permission request.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener
{
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
