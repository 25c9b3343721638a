/*
 * Drives HttpCallback and HttpStringCallback directly with crafted Retrofit responses, once per
 * callback kind, and logs what each one does. Meta code 0 calls onSuccess with the data. Code -1
 * and an HTTP 500 show a toast of the code and message. Code -401 also logs the user out, posts a
 * UserEvent of type 2 and opens LoginActivity. onFinished is logged last in every case.
 */
package com.quabevel.dingzun.http;

import android.app.Activity;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.api.HomeApi;
import com.quabevel.dingzun.event.UserEvent;
import com.quabevel.dingzun.ui.activity.LoginActivity;
import com.quabevel.dingzun.utils.GsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Callback;
import retrofit2.Response;

import static com.quabevel.dingzun.ui.fragment.VideoFragmentTest.assertOpened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HttpCallbackTest extends ServerTest {
    /**
     * Entries added by the callbacks and the event subscriber in call order; reply clears it
     * before each response.
     */
    private final List<String> mLog = new ArrayList<>();
    /**
     * A bare Activity serves as the callbacks' context; the login screen is expected to be started
     * from it.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    @Subscribe
    public void onEvent(UserEvent event) {
        mLog.add("event " + event.type);
    }

    @Test
    public void replyCodesGoToSuccessFailureOrLogin() {
        EventBus.getDefault().register(this);
        // false exercises HttpCallback with a parsed HttpResponse; true exercises
        // HttpStringCallback with the raw body.
        for (boolean string : new boolean[]{false, true}) {
            // Logs in again on each pass, because the -401 case at the end of the previous pass
            // logged out.
            logIn();
            assertEquals("{\"a\":\"b\"} end", reply(string, "{\"meta\":{\"code\":0,\"msg\":\"成功\"},\"data\":{\"a\":\"b\"}}"));
            assertEquals("end", reply(string, "{\"meta\":{\"code\":-1,\"msg\":\"不行\"},\"data\":null}"));
            assertEquals("-1 | 不行", ShadowToast.getTextOfLatestToast());
            assertEquals("end", reply(string, null));
            // The failed-status toast shows 500 with the message Response.error gives its
            // responses.
            assertEquals("500 | Response.error()", ShadowToast.getTextOfLatestToast());
            assertTrue(App.isLogin());

            // The UserEvent is handled before onFinished runs, so the log reads "event 2 end".
            assertEquals("event 2 end", reply(string, "{\"meta\":{\"code\":-401,\"msg\":\"请先登录\"},\"data\":null}"));
            assertEquals("-401 | 请先登录", ShadowToast.getTextOfLatestToast());
            assertFalse(App.isLogin());
            assertOpened(mActivity, LoginActivity.class);
        }
        EventBus.getDefault().unregister(this);
    }

    /** Hands the callback a reply with this body (null: an HTTP 500) and returns what it did. */
    @SuppressWarnings("unchecked")
    private String reply(boolean string, String json) {
        mLog.clear();
        Callback callback = string ? new HttpStringCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(String data) {
                mLog.add(data);
            }

            @Override
            protected void onFinished() {
                mLog.add("end");
            }
        } : new HttpCallback<HttpResponse>(mActivity) {
            @Override
            protected void onSuccess(HttpResponse response) {
                mLog.add(GsonUtil.toJson(response.data));
            }

            @Override
            protected void onFinished() {
                mLog.add("end");
            }
        };
        // A null json means an HTTP 500 carrying an empty body; otherwise the body carries the
        // JSON.
        ResponseBody body = ResponseBody.create(null, json == null ? "" : json);
        // The Call comes from HomeApi.getQuestion and is not executed here. HttpStringCallback
        // receives the raw body, and HttpCallback receives the body parsed with GsonUtil.
        callback.onResponse(HttpRequest.create(HomeApi.class).getQuestion(), json == null ? Response.error(500, body)
                : Response.success(string ? body : GsonUtil.fromJson(json, HttpResponse.class)));
        return String.join(" ", mLog);
    }
}
