/*
 * Sends error-level messages to logcat under one fixed tag.
 */
package com.quabevel.dingzun.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "dingzun";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
