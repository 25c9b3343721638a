package com.quabevel.dingzun.utils.permission;

import android.content.Context;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.utils.ToastUtil;

/**
 * A PermissionResult whose onDenied tells the user the permission is needed; callers supply
 * onGranted.
 */
public abstract class PermissionResultImpl implements PermissionResult {

    private Context mContext;

    public PermissionResultImpl(Context context) {
        mContext = context;
    }

    @Override
    public void onDenied() {
        ToastUtil.showShort(mContext, R.string.permission_denied);
    }
}
