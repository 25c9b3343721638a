/*
 * Hides the soft keyboard when the user touches anything but a text field. setupSoftInput walks
 * the view tree under root once and attaches a touch listener to every view that is not an
 * EditText, replacing any touch listener already set. Views added after the call get no listener.
 */
package com.quabevel.dingzun.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyBoardUtil {

    /**
     * root 及其下面除输入框以外的 View 被触摸时收起软键盘
     */
    public static void setupSoftInput(View root, Activity activity) {
        setupSoftInput(root, activity, true);
    }

    /**
     * consume：root 自己吃掉落到它上面的触摸，不传给下面的页面；
     * 子 View 不吃，照常点击
     */
    private static void setupSoftInput(View view, final Activity activity, final boolean consume) {
        // Text fields are skipped, so touching them still keeps the keyboard open.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftInput(activity);
                    // Child views return false, so their own click and scroll handling still runs.
                    if (!consume)
                        return false;
                    // root 照常处理（例如滚动），但不管它处理与否都吃掉
                    v.onTouchEvent(event);
                    return true;
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Descendants are set up with consume false; only the root consumes touches.
                setupSoftInput(group.getChildAt(i), activity, false);
            }
        }
    }

    private static void hideSoftInput(Activity activity) {
        // Nothing is hidden when no view has focus. The focused view's window token identifies
        // which window's keyboard to hide.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
