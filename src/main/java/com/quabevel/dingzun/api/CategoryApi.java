/*
 * Retrofit endpoints for the videos of a category and for the hot list.
 */
package com.quabevel.dingzun.api;

import com.quabevel.dingzun.bean.Video;
import com.quabevel.dingzun.http.HttpResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CategoryApi {

    @GET("categories/{id}/videos")
    Call<HttpResponse<List<Video>>> getVideos(@Path("id") int id, @Query("page") int page);

    /**
     * Same path as getVideos; only the query differs, asking for perPage items instead of a page
     * number.
     */
    @GET("categories/{id}/videos")
    Call<HttpResponse<List<Video>>> getRecommendedVideos(@Path("id") int id, @Query("per_page") int perPage);

    @GET("categories/hot")
    Call<HttpResponse<List<Video>>> getHotVideos(@Query("page") int page);

}
