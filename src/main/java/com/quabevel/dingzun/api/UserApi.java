/*
 * Retrofit endpoints for accounts. Sign-up, SMS login and password reset each take two calls. The
 * first requests a token for the cellphone, and its reply carries only expires_in. The second
 * sends the cellphone with the token the user received. Password login, profile reads and edits,
 * and logout are single calls.
 */
package com.quabevel.dingzun.api;

import com.quabevel.dingzun.bean.Token;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.http.HttpResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UserApi {

    @FormUrlEncoded
    @POST("users/register_token")
    Call<HttpResponse<Token>> getSignUpToken(@Field("cellphone") String cellphone);

    @FormUrlEncoded
    @POST("users")
    Call<HttpResponse<User>> signUp(@Field("cellphone") String cellphone,
                                    @Field("token") String token,
                                    @Field("password") String password,
                                    @Field("password_confirmation") String confirm);

    @FormUrlEncoded
    @POST("login")
    Call<HttpResponse<User>> login(@Field("cellphone") String cellphone,
                                   @Field("password") String password);

    @FormUrlEncoded
    @POST("users/login_token")
    Call<HttpResponse<Token>> getLoginToken(@Field("cellphone") String cellphone);

    /**
     * Second step of SMS login: the cellphone plus the token requested through getLoginToken.
     */
    @FormUrlEncoded
    @POST("sms_login")
    Call<HttpResponse<User>> tokenLogin(@Field("cellphone") String cellphone,
                                   @Field("token") String token);

    /**
     * Uses DELETE with no body; the reply has no typed payload.
     */
    @DELETE("logout")
    Call<HttpResponse> logout();

    @GET("users/profile")
    Call<HttpResponse<User>> getProfile();

    /**
     * updateName, updateGender and updateAvatar share this endpoint, and each sends only its own
     * field, so every request carries a single attribute.
     */
    @FormUrlEncoded
    @POST("users/update_profile")
    Call<HttpResponse<User>> updateName(@Field("name") String name);

    @FormUrlEncoded
    @POST("users/update_profile")
    Call<HttpResponse<User>> updateGender(@Field("gender") String gender);

    /**
     * Multipart instead of form-encoded, because it carries the image file as a part next to a
     * text description part.
     */
    @Multipart
    @POST("users/update_profile")
    Call<HttpResponse<User>> updateAvatar(@Part("description") RequestBody description,
                                          @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("users/change_password")
    Call<HttpResponse<User>> changePwd(@Field("old_password") String oldPwd,
                                       @Field("password") String password,
                                       @Field("password_confirmation") String confirm);

    @FormUrlEncoded
    @POST("users/forget_password_token")
    Call<HttpResponse<Token>> getResetPwdToken(@Field("cellphone") String cellphone);

    /**
     * Second step of reset: the token from getResetPwdToken plus the new password entered twice.
     */
    @FormUrlEncoded
    @POST("users/reset_password")
    Call<HttpResponse<User>> resetPwd(@Field("cellphone") String cellphone,
                                      @Field("token") String token,
                                      @Field("password") String password,
                                      @Field("password_confirmation") String confirm);
}
