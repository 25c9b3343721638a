/*
 * Base fragment: onCreateView inflates getLayoutId into mRootView and binds it with ButterKnife.
 * onActivityCreated then stores the host activity as mContext and runs initVariable, initView and
 * loadData in that order. Retrofit calls registered with addCall are cancelled in onDestroy, where
 * the binding is also released. The post and error helpers use mRootView, so onCreateView must
 * have run before they are called.
 */
package com.quabevel.dingzun.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ui.view.LoadingBar;
import com.quabevel.dingzun.ui.view.LoadingDialog;
import com.quabevel.dingzun.utils.ToolbarUtil;
import com.quabevel.dingzun.utils.permission.PermissionReq;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseFragment extends Fragment {
    private Unbinder mUnbinder;
    protected Context mContext;
    private List<Call> mCallList;
    protected View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the view to the container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // Consuming every touch on the root also keeps touches from reaching the views of a
        // fragment shown underneath.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //拦截MotionEvent,返回true,防止事件传递
                return true;
            }
        });
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the hooks so subclasses can use mContext inside them.
        mContext = getActivity();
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
    public void onDestroy() {
        super.onDestroy();
        // mUnbinder stays null if onCreateView never ran.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }

        if (mCallList != null) {
            for (Call call : mCallList) {
                // Only calls that have already been executed are cancelled.
                if (call.isExecuted()) {
                    call.cancel();
                }
            }
        }
    }

    protected void addCall(Call call) {
        if (mCallList == null) {
            mCallList = new ArrayList<>();
        }

        if (call != null) {
            mCallList.add(call);
        }
    }

    protected void post(Runnable runnable) {
        // Always waits 500 ms; mRootView must already be inflated.
        mRootView.postDelayed(runnable, 500);
    }

    protected void showLoading(View parent) {
        LoadingBar.show(parent);
    }


    protected void dismissLoading(View parent) {
        LoadingBar.cancel(parent);
    }

    protected void dismissDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissDialog();
            }
        });
    }

    protected void showError(View parent, View.OnClickListener listener) {
        //加载错误提示布局
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_error, (ViewGroup) mRootView, false);
        TextView tv = v.findViewById(R.id.error_tips);
        // Replaces the layout's tip text with a fixed network-failure message.
        tv.setText("网络连接失败，请检查网络");
        LoadingBar.show(parent, v, listener);
    }

    protected void addToolbar(String name) {
        // Same as addToolbar(name, true), so the back button is shown.
        ToolbarUtil.getInstance().setToolbar(this, name, true);
    }

    protected void addToolbar(String name, boolean backShow) {
        ToolbarUtil.getInstance().setToolbar(this, name, backShow);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionReq.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
