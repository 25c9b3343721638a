/*
 * Settings screen that shows and clears the app's cache, checks the server for a newer app
 * version, and handles logout and password change. initView fills the toolbar and the cache size,
 * and hides the account rows when no one is logged in. The network actions follow one pattern:
 * create a call from an API built in initVariable, register it with addCall, show LoadingDialog,
 * and dismiss it when the callback ends. Logout clears the local session and posts a LOGOUT
 * UserEvent whether the server call succeeds or fails.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.UserApi;
import com.quabevel.dingzun.api.VersionApi;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.bean.VersionInfo;
import com.quabevel.dingzun.event.UserEvent;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.ui.base.BaseActivity;
import com.quabevel.dingzun.ui.fragment.ChangePasswordFragment;
import com.quabevel.dingzun.ui.view.LoadingDialog;
import com.quabevel.dingzun.utils.FileUtil;
import com.quabevel.dingzun.utils.FragmentHelper;
import com.quabevel.dingzun.utils.LogUtil;
import com.quabevel.dingzun.utils.ToastUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_cache) RelativeLayout mRlCache;
    @BindView(R.id.tv_cache) TextView mTvCache;
    private User mUser;
    private UserApi mUserApi;
    private VersionApi mVersionApi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initVariable() {
        mUserApi = HttpRequest.create(UserApi.class);
        mUser = App.getLoginUser();
        mVersionApi = HttpRequest.create(VersionApi.class);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addToolbar(getString(R.string.title_setting), true);
        initCacheView();
        if (!App.isLogin())
            onNoLogin();
    }

    private void initCacheView() {
        // getCacheSize returns bytes; dividing by 1024 gives KB, shown as MB once it reaches 1024
        // KB. For example 3,145,728 bytes is 3072.0 KB and is shown as 3.0 MB.
        double size = (double) getCacheSize() / 1024;
        if (size < 1024) {
            mTvCache.setText(getString(R.string.cache_size_in_kb, size));
        } else {
            mTvCache.setText(getString(R.string.cache_size_in_mb, size / 1024));
        }
        // The cache row gets this activity as its listener only when there is something to delete;
        // a click runs the rl_cache branch of onClick.
        if (getCacheSize() > 0)
            mRlCache.setOnClickListener(this);
    }

    /**
     * Hides the logout and change-password rows; initView calls it when App.isLogin() is false.
     */
    public void onNoLogin() {
        findViewById(R.id.tv_logout).setVisibility(View.GONE);
        findViewById(R.id.tv_change_password).setVisibility(View.GONE);
    }

    private long getCacheSize() {
        // Sums the internal and external cache folders, the same two that deleteCache empties.
        File cacheDir = getCacheDir();
        long cacheSize = FileUtil.getFolderSize(cacheDir);
        File externalCacheDir = getExternalCacheDir();
        long externalCacheSize = FileUtil.getFolderSize(externalCacheDir);
        LogUtil.e("getCacheSize: cache size = " + (cacheSize + externalCacheSize));
        return cacheSize + externalCacheSize;
    }

    private void deleteCache() {
        final File cacheDir = getCacheDir();
        final File externalCacheDir = getExternalCacheDir();
        // File deletion runs on a worker thread; the directories are captured as final locals so
        // the anonymous thread can use them.
        new Thread() {
            @Override
            public void run() {
                FileUtil.deleteFilesInDir(cacheDir);
                FileUtil.deleteFilesInDir(externalCacheDir);
                // The toast and the cache label must be updated on the UI thread; initCacheView
                // recomputes the size after deletion.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ShortToast(R.string.remove_cache_success);
                        initCacheView();
                    }
                });
            }
        }.start();
    }

    @OnClick({R.id.rl_cache, R.id.rl_check_update, R.id.tv_about, R.id.tv_logout, R.id.tv_change_password})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_check_update:
                checkNewestVersion();
                break;
            case R.id.tv_about:
                startActivity(AboutActivity.newIntent(this));
                break;
            case R.id.tv_logout:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.msg_is_logout)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            case R.id.tv_change_password:
                // Puts a new ChangePasswordFragment into fragment_container, replacing whatever it
                // held.
                FragmentHelper.getFt(this)
                        .replace(R.id.fragment_container, ChangePasswordFragment.newInstance())
                        .commit();
                break;
            case R.id.rl_cache:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.msg_remove_cache)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCache();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Reads the installed versionCode; getPackageInfo can throw if the package name is not found,
     * hence the throws clause.
     */
    private int getCurrentVersion() throws Exception {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packageInfo.versionCode;
    }

    private void checkNewestVersion() {
        Call<HttpResponse<VersionInfo>> call = mVersionApi.getVersion();
        addCall(call);
        LoadingDialog.show(this);
        call.enqueue(new HttpCallback<HttpResponse<VersionInfo>>(this) {
            @Override
            protected void onSuccess(HttpResponse<VersionInfo> data) {
                try {
                    int currentVersion = getCurrentVersion();
                    // An update is offered only when the server's version_code is higher. For
                    // example, installed 5 and server 6 shows the dialog, while 6 and 6 shows the
                    // up-to-date toast. An exception here is printed and no message is shown.
                    if (currentVersion < data.data.version_code) {
                        showUpdateDialog(data.data.url.url);
                    } else {
                        ToastUtil.showShort(SettingActivity.this, R.string.msg_is_newest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFinished() {
                // Closes the LoadingDialog opened before enqueue.
                LoadingDialog.dismissDialog();
            }
        });
    }

    private void showUpdateDialog(final String url) {
        new AlertDialog.Builder(SettingActivity.this)
                .setMessage(R.string.msg_is_update)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The server returns a path that is appended to Constants.SERVER, and the
                        // resulting address is handed to any app that can view it.
                        Uri uri = Uri.parse(Constants.SERVER + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void logout() {
        Call<HttpResponse> call = mUserApi.logout();
        addCall(call);
        LoadingDialog.show(this);
        call.enqueue(new HttpCallback<HttpResponse>(this) {
            @Override
            protected void onSuccess(HttpResponse data) {
                // The local session is cleared and listeners are told through EventBus before the
                // screen closes.
                App.logout();
                EventBus.getDefault().post(new UserEvent(UserEvent.LOGOUT));
                post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                        finish();
                    }
                });
            }

            @Override
            protected void onFinished() {

            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Even when the server call fails, the local session is cleared and the same event
                // is posted, after the default failure handling in super.onFailure.
                App.logout();
                EventBus.getDefault().post(new UserEvent(UserEvent.LOGOUT));
                post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                        finish();
                    }
                });
            }
        });
    }
}
