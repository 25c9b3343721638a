/*
 * Retrofit endpoints, relative to the client's base URL, for the advertisement and for expert and
 * painter details by id; both detail calls parse into Painter.
 */
package com.quabevel.dingzun.api;

import com.quabevel.dingzun.bean.Ad;
import com.quabevel.dingzun.bean.Painter;
import com.quabevel.dingzun.http.HttpResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AdApi {

    @GET("advertisements")
    Call<HttpResponse<Ad>> getAd();

    @GET("experts/{id}")
    Call<HttpResponse<Painter>> getExpertDetail(@Path("id") int id);

    @GET("painters/{id}")
    Call<HttpResponse<Painter>> getPainterDetail(@Path("id") int id);

}
