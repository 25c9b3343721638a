/*
 * OkHttp network interceptor that adds the logged-in user's auth token under the
 * Constants.AUTHORISATION header. It does nothing when there is no token or the request already
 * carries that header.
 */
package com.quabevel.dingzun.http.interceptor;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.utils.StringUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Response response;
        String token = getAuthToken();
        // A header set by the caller wins, so a request built with its own token passes through
        // unchanged.
        if (StringUtil.isEmpty(token) || isAlreadyHasToken(originRequest)) {
            response = chain.proceed(originRequest);
        } else {
            Request newRequest = originRequest.newBuilder()
                    .header(Constants.AUTHORISATION, token)
                    .build();
            response = chain.proceed(newRequest);
        }
        return response;
    }

    public static String getAuthToken() {
        String authToken = null;
        // Returns null when no user is logged in, which intercept treats as no token.
        if (App.isLogin()) {
            User user = App.getLoginUser();
            authToken=user.auth_token;
        }
        return authToken;
    }

    /**
     * 请求头中是否已带有 Authorization
     */
    public static boolean isAlreadyHasToken(Request request) {
        String authToken = request.headers().get(Constants.AUTHORISATION);
        return StringUtil.isNotEmpty(authToken);
    }
}
