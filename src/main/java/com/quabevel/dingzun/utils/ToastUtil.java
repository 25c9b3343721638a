/*
 * Shows short toasts: both ShortToast overloads use App.getInstance() as their context, while
 * showShort uses whatever context the caller passes in.
 */
package com.quabevel.dingzun.utils;

import android.content.Context;
import android.widget.Toast;

import com.quabevel.dingzun.App;

public class ToastUtil {

    public static void ShortToast(int resId) {
        Toast.makeText(App.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void ShortToast(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
