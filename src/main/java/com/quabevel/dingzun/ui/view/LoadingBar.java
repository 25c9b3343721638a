/*
 * Covers a view with an opaque white, clickable layer that holds either a progress spinner or an
 * error view. Both show methods go through cover, which first calls cancel for the same parent, so
 * each parent has at most one layer. sBars remembers that layer so cancel can remove it later. The
 * map's weak keys let an entry go once its parent view is no longer referenced elsewhere.
 */
package com.quabevel.dingzun.ui.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 盖在某个 View 上的加载进度或错误提示。
 * parent 是 FrameLayout / RelativeLayout 时盖层加在它里面（最上层），
 * 否则作为它的兄弟紧跟其后加在它的父布局里（父布局应是 FrameLayout 或 RelativeLayout）。
 */
public class LoadingBar {

    /**
     * parent -> 当前盖在它上面的 View，每个 parent 最多一个
     */
    private static final Map<View, View> sBars = new WeakHashMap<>();

    public static void show(View parent) {
        FrameLayout cover = cover(parent);
        // The spinner keeps its natural size and is centered in the layer.
        cover.addView(new ProgressBar(parent.getContext()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 显示错误布局，点击它时调用 listener
     */
    public static void show(View parent, View errorView, View.OnClickListener listener) {
        FrameLayout cover = cover(parent);
        // The listener runs on a click anywhere on the error view, which fills the layer. The
        // layer stays until cancel or the next show for this parent.
        errorView.setOnClickListener(listener);
        cover.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void cancel(View parent) {
        // The map entry is removed first. When nothing was shown for this parent, bar is null and
        // nothing happens.
        View bar = sBars.remove(parent);
        if (bar != null && bar.getParent() != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
    }

    /**
     * 去掉旧的盖层，新建一个空的盖层盖住 parent；它拦住触摸，下面的内容点不到
     */
    private static FrameLayout cover(View parent) {
        cancel(parent);
        FrameLayout cover = new FrameLayout(parent.getContext());
        cover.setBackgroundColor(Color.WHITE);
        // Being clickable makes the layer take touches, so views beneath it are not reached.
        cover.setClickable(true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // These layouts let children overlap, so the layer is added as the last child and draws
        // over the rest.
        if (parent instanceof FrameLayout || parent instanceof RelativeLayout) {
            ((ViewGroup) parent).addView(cover, params);
        } else {
            ViewGroup group = (ViewGroup) parent.getParent();
            // The layer is inserted right after parent in the parent's own layout, so it draws
            // over parent but under later siblings. With MATCH_PARENT it fills that whole layout,
            // not only parent's bounds, and parent.getParent() must be a ViewGroup.
            group.addView(cover, group.indexOfChild(parent) + 1, params);
        }
        sBars.put(parent, cover);
        return cover;
    }
}
