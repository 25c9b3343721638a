/*
 * Callback told whether a requested permission was granted or denied.
 */
package com.quabevel.dingzun.utils.permission;

public interface PermissionResult {
    void onGranted();
    void onDenied();
}
