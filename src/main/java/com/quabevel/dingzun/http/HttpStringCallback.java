/*
 * Same flow as HttpCallback but for a raw ResponseBody. The body text is parsed with org.json, and
 * meta.code picks the success, failure or unauthorised logout path. The data member is handed to
 * onSuccess as a string for the subclass to parse. Read or parse errors go to the
 * transport-failure handler, and onFinished ends each path that is not cancelled exactly once.
 */
package com.quabevel.dingzun.http;

import android.content.Context;
import android.widget.Toast;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.event.UserEvent;
import com.quabevel.dingzun.ui.activity.LoginActivity;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpStringCallback<T extends ResponseBody> implements Callback<T> {
    private Context mContext;

    public HttpStringCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (call.isCanceled()) return;
        if (response.isSuccessful()) {
            try {
                // string() consumes the body stream, so the text is read once and every later
                // parse works from this local copy.
                String responseString = response.body().string();
                JSONObject json = new JSONObject(responseString);
                JSONObject metaObj = json.getJSONObject("meta");
                // The code is read with getString and then parsed, so a numeric code or a quoted
                // one such as "200" gives the same int.
                int responseCode = Integer.parseInt(metaObj.getString("code"));
                switch (responseCode) {
                    case Constants.CODE_SUCCESS:
                        // getString returns data as text; an object or array comes back as its
                        // JSON string.
                        onSuccess(json.getString("data"));
                        break;
                    default:
                    case Constants.CODE_FAILURE:
                        onFailure(responseCode, metaObj.getString("msg"));
                        break;
                    case Constants.CODE_UNAUTHORISED:
                        openLoginPage();
                        onFailure(responseCode, metaObj.getString("msg"));
                        break;
                }
            } catch (IOException e) {
                // A body that cannot be read or parsed is reported like a transport failure.
                onFailure(call, e);
                // onFailure(call, e) already calls onFinished, so returning here keeps it from
                // running a second time.
                return;
            } catch (JSONException e) {
                onFailure(call, e);
                return;
            }
        } else {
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

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (call.isCanceled()) return;
        t.printStackTrace();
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
        // A JSONException passed from onResponse matches none of the checks above, so it is
        // reported as -2 with an empty message.
        onFailure(-2, errorMessage);
        onFinished();
    }

    protected void onFailure(int responseCode, String responseMessage) {
        Toast.makeText(mContext, responseCode + " | " + responseMessage, Toast.LENGTH_SHORT).show();
    }

    protected abstract void onSuccess(String receivedString);

    protected abstract void onFinished();

}
