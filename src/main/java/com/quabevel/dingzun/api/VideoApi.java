/*
 * Retrofit endpoints for single videos, favourites, watch history and search.
 */
package com.quabevel.dingzun.api;

import com.quabevel.dingzun.bean.History;
import com.quabevel.dingzun.bean.Video;
import com.quabevel.dingzun.http.HttpResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface VideoApi {

    @GET("videos/{id}")
    Call<HttpResponse<Video>> getVideo(@Path("id") int id);

    /**
     * likeVideo and unlikeVideo use POST and DELETE on sibling paths, and both reply with the
     * Video.
     */
    @POST("videos/{id}/add_favorite")
    Call<HttpResponse<Video>> likeVideo(@Path("id") int id);

    @DELETE("videos/{id}/remove_favorite")
    Call<HttpResponse<Video>> unlikeVideo(@Path("id") int id);

    @GET("videos/favorites")
    Call<HttpResponse<List<Video>>> getFavoriteList(@Query("page") int page);

    /**
     * Records how far the video was watched as last_progress; the reply is the stored History.
     */
    @FormUrlEncoded
    @POST("videos/{id}/history")
    Call<HttpResponse<History>> postHistory(@Path("id") int id, @Field("last_progress") int lastProgress);

    @GET("histories")
    Call<HttpResponse<List<History>>> getHistoryList(@Query("page") int page);

    /**
     * Every map entry becomes a query parameter, so the caller chooses the search keys.
     */
    @GET("videos/search")
    Call<HttpResponse<List<Video>>> search(@QueryMap Map<String, String> params);

    /**
     * The id is a history entry's id, not a video id, since the path is under histories.
     */
    @DELETE("histories/{id}")
    Call<HttpResponse> removeHistory(@Path("id") int id);

}
