/*
 * Button enable state via alpha and listener, and colored substrings via a foreground span.
 */
package com.quabevel.dingzun.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;

public class UIHelper {
    public static void setButtonEnable(Button button, boolean enable, View.OnClickListener listener) {
        if (enable) {
            button.setAlpha(1.0f);
            button.setOnClickListener(listener);
        } else {
            // Dimmed to half alpha with no listener, so taps do nothing.
            button.setAlpha(0.5f);
            button.setOnClickListener(null);
        }
    }

    public static CharSequence getColorText(String str, int start, int end, int color) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        // Colors [start, end): start 0, end 3 on "12345" tints "123".
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
