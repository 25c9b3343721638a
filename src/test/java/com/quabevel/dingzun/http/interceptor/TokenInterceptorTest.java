/*
 * Checks TokenInterceptor by sending requests through an OkHttpClient whose next interceptor
 * captures the request and answers 200 itself, so nothing goes over the network. Logged out, no
 * token is sent; logged in, the user's auth_token is sent; and an Authorization value already on
 * the request is kept.
 */
package com.quabevel.dingzun.http.interceptor;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.bean.User;

import org.junit.Test;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TokenInterceptorTest extends ServerTest {

    @Test
    public void sendsTheLoginTokenUnlessTheRequestHasOne() throws IOException {
        App.logout();
        assertNull(sentToken(new Request.Builder()));
        User user = logIn();
        assertEquals(user.auth_token, sentToken(new Request.Builder()));
        assertEquals("mine", sentToken(new Request.Builder().header(Constants.AUTHORISATION, "mine")));
    }

    /** The Authorization header of the request as it leaves the interceptor. */
    private static String sentToken(Request.Builder request) throws IOException {
        // A one-element array, so the lambda can hand the captured request back.
        Request[] sent = new Request[1];
        // Interceptors run in the order they were added, so the capturing one sees the request as
        // TokenInterceptor left it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).addInterceptor(chain -> {
            sent[0] = chain.request();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK").body(ResponseBody.create(null, "")).build();
        }).build();
        client.newCall(request.url(Constants.BASE_URL).build()).execute().close();
        return sent[0].header(Constants.AUTHORISATION);
    }
}
