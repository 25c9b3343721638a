/*
 * Retrofit endpoints for membership: the product list, the user's orders, and paying for a
 * product.
 */
package com.quabevel.dingzun.api;

import com.quabevel.dingzun.bean.Order;
import com.quabevel.dingzun.bean.Product;
import com.quabevel.dingzun.http.HttpResponse;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface MemberApi {

    @GET("products")
    Call<HttpResponse<List<Product>>> getProductList();

    @GET("orders")
    Call<HttpResponse<List<Order>>> getOrderList();

    /**
     * Returns the raw ResponseBody rather than an HttpResponse, so the caller parses the payment
     * reply itself.
     */
    @FormUrlEncoded
    @POST("orders/pay")
    Call<ResponseBody> pay(@Field("channel") String payChannel, @Field("product_id") int productId);

}
