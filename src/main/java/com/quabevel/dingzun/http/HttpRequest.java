/*
 * Builds one shared Retrofit instance on first use and creates API service proxies from it. The
 * instance is backed by an OkHttp client whose TokenInterceptor attaches the login token, and
 * responses are converted with Gson.
 */
package com.quabevel.dingzun.http;

import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.http.interceptor.TokenInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpRequest {
    private static OkHttpClient sOkHttpClient;
    private static Retrofit sRetrofit;

    public static Retrofit getInstance() {
        // Double-checked, so only the first caller builds the instance and later calls skip the
        // lock.
        if (sRetrofit == null) {
            synchronized (HttpRequest.class) {
                if (sRetrofit == null) {
                    // Order matters: initRetrofit reads sOkHttpClient, so the client must exist
                    // first.
                    initOkHttpClient();
                    initRetrofit();
                }
            }
        }
        return sRetrofit;
    }

    private static void initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new TokenInterceptor());
        sOkHttpClient = builder.build();
    }

    private static void initRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(sOkHttpClient);

        sRetrofit = builder.build();
    }

    /**
     * Each call makes a new service proxy from the shared Retrofit.
     */
    public static <T> T create(Class<T> service) {
        return getInstance().create(service);
    }
}
