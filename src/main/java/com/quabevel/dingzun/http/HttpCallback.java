/*
 * Base Retrofit callback that unwraps the meta/data envelope of HttpResponse and routes the result
 * to a subclass. onResponse separates HTTP errors from envelope codes. Success goes to onSuccess.
 * An unauthorised code logs the user out, posts a LOGOUT event and opens the login screen before
 * failure is reported. Any other outcome reaches onFailure(int, String), which shows a toast by
 * default. Every path that is not cancelled ends in onFinished, and handlePaginate helps
 * subclasses feed paged lists to an adapter.
 */
package com.quabevel.dingzun.http;

import android.content.Context;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quabevel.dingzun.App;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.event.UserEvent;
import com.quabevel.dingzun.ui.activity.LoginActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback<T extends HttpResponse> implements Callback<T> {
    private Context mContext;

    public HttpCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A cancelled call returns before anything else runs, so neither onFailure nor onFinished
        // fires after a cancel.
        if (call.isCanceled()) return;
        if (response.isSuccessful()) {
            // A 2xx status only means the transport worked; the outcome is read from meta.code in
            // the body.
            int responseCode = response.body().meta.code;
            switch (responseCode) {
                case Constants.CODE_SUCCESS:
                    onSuccess(response.body());
                    break;
                // default shares the CODE_FAILURE branch, so any code other than success or
                // unauthorised is reported with the server's msg.
                default:
                case Constants.CODE_FAILURE:
                    onFailure(responseCode, response.body().meta.msg);
                    break;
                case Constants.CODE_UNAUTHORISED:
                    // The session is cleared and the login screen started before onFailure runs,
                    // so the subclass already sees a logged-out state.
                    openLoginPage();
                    onFailure(responseCode, response.body().meta.msg);
                    break;
            }
        } else {
            // A non-2xx reply is not parsed; the status line, e.g. 500 and its reason phrase, is
            // reported instead.
            int responseCode = response.raw().code();
            String responseMessage = response.raw().message();
            onFailure(responseCode, responseMessage);
        }
        onFinished();
    }

    private void openLoginPage() {
        App.logout();
        EventBus.getDefault().post(new UserEvent(UserEvent.LOGOUT));
        mContext.startActivity(LoginActivity.newIntent(mContext));
    }

    /**
     * Transport-level failure such as no network, a timeout or a conversion error. It is always
     * reported to onFailure with the code -2.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (call.isCanceled()) return;
        t.printStackTrace();
        // An exception of none of the listed kinds keeps this empty message, so the default toast
        // reads "-2 | ".
        String errorMessage = "";
        if (t instanceof SocketTimeoutException) {
            errorMessage = "服务器响应超时";
        } else if (t instanceof ConnectException) {
            errorMessage = "网络连接异常，请检查网络";
        } else if (t instanceof UnknownHostException) {
            errorMessage = "请检查网络连接";
        } else if (t instanceof UnknownServiceException) {
            errorMessage = "未知的服务器错误";
        } else if (t instanceof RuntimeException) {
            errorMessage = "运行时错误";
        }
        onFailure(-2, errorMessage);
        onFinished();
    }

    /**
     * Default handling shows a toast formatted as "code | message"; an override that does not call
     * super drops it.
     */
    protected void onFailure(int responseCode, String responseMessage) {
        Toast.makeText(mContext, responseCode + " | " + responseMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Page 1 replaces the adapter data and later pages append. A page of fewer than 20 items ends
     * load-more, so a full page keeps paging.
     */
    protected <D> void handlePaginate(BaseQuickAdapter<D, BaseViewHolder> adapter, List<D> list, int page) {
        if (page == 1) {
            adapter.setNewData(list);
        } else {
            adapter.addData(list);
        }
        // An empty page 1 clears the adapter and ends load-more at once.
        if (list.size() < Constants.DEFAULT_PER_PAGE) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    protected abstract void onSuccess(T httpResponse);

    protected abstract void onFinished();

}
