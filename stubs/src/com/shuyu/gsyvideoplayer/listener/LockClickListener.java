// Stand-in for the GSYVideoPlayer library (it plays nothing): a tap on the fullscreen lock button.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
