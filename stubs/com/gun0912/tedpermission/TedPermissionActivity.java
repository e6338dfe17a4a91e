// Stand-in for the TedPermission library (not served by a registry here): a screen without a view
// that requests the permissions from the system and hands the answer to the waiting listener.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity
{
    public static final String EXTRA_PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++)
        {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
            {
                denied.add(permissions[i]);
            }
        }
        PermissionListener listener = TedPermission.pending_listener;
        TedPermission.pending_listener = null;
        finish();
        if (listener != null)
        {
            if (denied.isEmpty())
            {
                listener.onPermissionGranted();
            }
            else
            {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
