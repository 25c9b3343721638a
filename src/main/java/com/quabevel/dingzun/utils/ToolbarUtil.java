/*
 * Sets up the Toolbar with id toolbar in a screen's layout through one lazily created shared
 * instance. For an activity, the toolbar becomes the support ActionBar and its back arrow calls
 * onBackPressed. For a fragment, the toolbar is configured directly: it gets its own arrow icon,
 * and its menu item clicks are routed to the fragment's onOptionsItemSelected.
 */
package com.quabevel.dingzun.utils;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.quabevel.dingzun.R;

/**
 * 设置页面布局里 id 为 toolbar 的标题栏
 */
public class ToolbarUtil {

    private static ToolbarUtil sInstance;

    /**
     * Creates the instance on the first call and returns that same object afterwards; it has no
     * fields, so sharing it carries no state.
     */
    public static ToolbarUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ToolbarUtil();
        }
        return sInstance;
    }

    /**
     * 标题栏成为 activity 的 ActionBar；backShow 时显示返回箭头，点击调用 onBackPressed
     */
    public void setToolbar(final AppCompatActivity activity, String title, boolean backShow) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle(title);
        if (backShow) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // 在 setSupportActionBar 之后设置，才不会被 ActionBar 自己的监听替换
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
    }

    /**
     * fragment 自己布局里的标题栏：标题、返回箭头，菜单项交给 fragment 的 onOptionsItemSelected
     */
    public void setToolbar(final Fragment fragment, String title, boolean backShow) {
        // The fragment's view must already exist: before onCreateView has returned, getView()
        // gives null and this line throws.
        Toolbar toolbar = fragment.getView().findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        if (backShow) {
            // This toolbar is not the ActionBar, so setDisplayHomeAsUpEnabled does not apply; the
            // appcompat back drawable is set as the navigation icon instead.
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.getActivity().onBackPressed();
                }
            });
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return fragment.onOptionsItemSelected(item);
            }
        });
    }
}
