/*
 * Shows the app's label and installed version name on a screen with a titled toolbar, filling the
 * two bound text views in initView.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ui.base.BaseActivity;

/**
 * 关于：应用名称和当前安装的版本
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_app_name) TextView mTvAppName;
    @BindView(R.id.tv_version) TextView mTvVersion;

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addToolbar(getString(R.string.title_about));
        // The label is read from the application info through the package manager, so it follows
        // the label declared for the app rather than a fixed string.
        mTvAppName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            // Looks up this app's own package. If NameNotFoundException is thrown, the stack trace
            // is printed and the version view keeps whatever text the layout gave it.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The version name is inserted into the about_version format string.
            mTvVersion.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
