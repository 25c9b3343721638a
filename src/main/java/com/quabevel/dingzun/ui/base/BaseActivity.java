/*
 * Base activity that sets one setup order for every subclass: it sets the layout from getLayoutId,
 * binds views with ButterKnife, then runs initVariable, initView and loadData. Retrofit calls
 * registered through addCall are kept in a list and cancelled when the activity is destroyed. It
 * also offers shared helpers for delayed posting, loading and error overlays, the toolbar and
 * permission results.
 */
package com.quabevel.dingzun.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ui.view.LoadingBar;
import com.quabevel.dingzun.ui.view.LoadingDialog;
import com.quabevel.dingzun.utils.ToolbarUtil;
import com.quabevel.dingzun.utils.permission.PermissionReq;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseActivity extends AppCompatActivity {

    private List<Call> mCallList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds, and binding comes before the hooks so
        // bound fields are non-null inside them.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initVariable();
        initView(savedInstanceState);
        loadData();
    }

    protected abstract int getLayoutId();

    protected void initVariable() {

    }

    protected abstract void initView(Bundle savedInstanceState);

    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The list exists only after the first addCall; only calls whose isExecuted is true are
        // cancelled.
        if (mCallList != null) {
            for (Call call : mCallList) {
                if (call.isExecuted()) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * Creates the list lazily; a null call is ignored rather than stored.
     */
    protected void addCall(Call call) {
        if (mCallList == null) {
            mCallList = new ArrayList<>();
        }

        if (call != null) {
            mCallList.add(call);
        }
    }

    protected void post(Runnable runnable) {
        // Uses a 500 ms delay by default, posted on the window's content view.
        post(runnable, 500);
    }

    protected void post(Runnable runnable, long delayMillis) {
        findViewById(android.R.id.content).postDelayed(runnable, delayMillis);
    }

    protected void dismissDialog() {
        // Dismissal goes through post, so the loading dialog closes 500 ms later.
        post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissDialog();
            }
        });
    }

    protected void showLoading(View parent) {
        LoadingBar.show(parent);
    }

    protected void showError(View parent, View.OnClickListener listener) {
        LoadingBar.show(parent, View.inflate(this, R.layout.layout_error, null), listener);
    }

    protected void dismissLoading(View parent) {
        LoadingBar.cancel(parent);
    }

    protected void addToolbar(String name) {
        addToolbar(name, true);
    }

    protected void addToolbar(String name, boolean backShow) {
        ToolbarUtil.getInstance().setToolbar(this, name, backShow);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the results to PermissionReq without calling super.
        PermissionReq.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
