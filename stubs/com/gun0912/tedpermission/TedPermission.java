// Stand-in for the TedPermission library (not served by a registry here): reports at once when
// every permission is already granted, otherwise asks the system through TedPermissionActivity
// and reports its answer.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Passes the missing permissions to TedPermissionActivity by intent and the listener by static
 * field, which that activity reads and clears.
 */
public class TedPermission
{
    static PermissionListener pending_listener;

    private Context context;
    private String[] permissions = new String[0];
    private PermissionListener listener;

    public static TedPermission with(Context context)
    {
        TedPermission ted_permission = new TedPermission();
        ted_permission.context = context;
        return ted_permission;
    }

    public TedPermission setPermissions(String... permissions)
    {
        this.permissions = permissions;
        return this;
    }

    public TedPermission setPermissionListener(PermissionListener listener)
    {
        this.listener = listener;
        return this;
    }

    public void check()
    {
        ArrayList<String> not_granted = new ArrayList<>();
        for (String permission : permissions)
        {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            {
                not_granted.add(permission);
            }
        }
        if (not_granted.isEmpty())
        {
            listener.onPermissionGranted();
            return;
        }
        pending_listener = listener;
        Intent intent = new Intent(context, TedPermissionActivity.class);
        intent.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, not_granted.toArray(new String[0]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
