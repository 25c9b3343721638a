/*
 * Retrofit endpoint returning metadata of the newest APK, parsed into VersionInfo.
 */
package com.quabevel.dingzun.api;

import com.quabevel.dingzun.bean.VersionInfo;
import com.quabevel.dingzun.http.HttpResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface VersionApi {

    @GET("latest_apk_info")
    Call<HttpResponse<VersionInfo>> getVersion();

}
