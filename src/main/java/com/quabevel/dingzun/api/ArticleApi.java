/*
 * Retrofit endpoints for articles: one page of the list by page number, or a single article by its
 * id.
 */
package com.quabevel.dingzun.api;

import com.quabevel.dingzun.bean.Article;
import com.quabevel.dingzun.http.HttpResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ArticleApi {

    @GET("articles/")
    Call<HttpResponse<List<Article>>> getList(@Query("page") int page);

    @GET("articles/{id}")
    Call<HttpResponse<Article>> get(@Path("id") int id);

}
