/*
 * Holds the permission arrays handed to PermissionReq.permissions: camera on its own, and storage
 * read and write asked for together.
 */
package com.quabevel.dingzun.utils.permission;

import android.Manifest;

/**
 * Permission groups the app asks for.
 */
public class Permissions {

    public static final String[] CAMERA = new String[]{Manifest.permission.CAMERA};

    public static final String[] STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
