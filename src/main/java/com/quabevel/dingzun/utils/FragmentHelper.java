/*
 * Builds support fragment transactions already on the back stack, sliding horizontally for type
 * zero; callers add operations and commit.
 */
package com.quabevel.dingzun.utils;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.quabevel.dingzun.R;

public class FragmentHelper {
    public static final int TAG_ANIM_HORIZONTAL = 0;

    public static FragmentTransaction getFt(FragmentActivity activity) {
        // The default transaction also slides.
        return getFt(activity, null, TAG_ANIM_HORIZONTAL);
    }

    public static FragmentTransaction getFt(FragmentActivity activity, String tag, int animationType) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Always added to the back stack so Back reverses it; the short overload names no entry.
        ft.addToBackStack(tag);
        switch (animationType) {
            case TAG_ANIM_HORIZONTAL:
                // Enter, exit, pop-enter, pop-exit; other types get no animation.
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                        R.anim.slide_in_right, R.anim.slide_out_left);
        }
        return ft;
    }

}
