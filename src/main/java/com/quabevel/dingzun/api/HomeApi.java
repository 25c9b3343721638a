/*
 * Retrofit endpoints for the home screen: the header block, videos grouped by category, and the
 * quiz question with the post of its answer.
 */
package com.quabevel.dingzun.api;

import com.quabevel.dingzun.bean.Category;
import com.quabevel.dingzun.bean.HomeHeader;
import com.quabevel.dingzun.bean.Question;
import com.quabevel.dingzun.http.HttpResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface HomeApi {

    @GET("app_home")
    Call<HttpResponse<HomeHeader>> getHomeHeader();

    @GET("app_home_videos")
    Call<HttpResponse<List<Category>>> getHomeVideos();

    @GET("question")
    Call<HttpResponse<Question>> getQuestion();

    /**
     * Sends the answer as a form field; the reply is an HttpResponse with no typed payload.
     */
    @FormUrlEncoded
    @POST("answer")
    Call<HttpResponse> postAnswer(@Field("answer") boolean answer);

}
