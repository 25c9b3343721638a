package com.quabevel.dingzun.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * PermissionReq.with(activity).permissions(...).result(...).request(): asks for the permissions
 * not yet granted. The activity hands its onRequestPermissionsResult to the static method here,
 * which passes the outcome to the waiting result.
 */
public class PermissionReq {

    private static final SparseArray<PermissionResult> sResults = new SparseArray<>();
    private static int sRequestCode = 0;

    private Activity mActivity;
    private String[] mPermissions;
    private PermissionResult mResult;

    private PermissionReq(Activity activity) {
        mActivity = activity;
    }

    public static PermissionReq with(Activity activity) {
        return new PermissionReq(activity);
    }

    public PermissionReq permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public PermissionReq result(PermissionResult result) {
        mResult = result;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Everything already held: no dialog.
        if (missing.isEmpty()) {
            mResult.onGranted();
            return;
        }
        // Small request codes: FragmentActivity takes only 16-bit ones.
        int requestCode = ++sRequestCode & 0xff;
        sResults.put(requestCode, mResult);
        ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionResult result = sResults.get(requestCode);
        if (result == null) {
            return;
        }
        sResults.remove(requestCode);
        // An interrupted request comes back with no results and counts as denied.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            result.onGranted();
        } else {
            result.onDenied();
        }
    }
}
