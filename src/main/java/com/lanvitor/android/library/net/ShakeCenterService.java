/*
 * Retrofit interface with one GET asking the shake center for config updates. It sends app,
 * product, auth, service id, SDK version, last update time and build level as query parameters,
 * and returns a ConfigResp inside StdResponse.
 */
package com.lanvitor.android.library.net;

import com.lanvitor.android.library.shake.ConfigResp;

import retrofit2.Call;
import retrofit2.ext.bean.StdResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 摇一摇弹框配置的动态下发接口
 */
public interface ShakeCenterService {
    /**
     * The leading slash resolves the path from the host root, dropping any path segment of the
     * base URL.
     */
    @GET("/shakeCenter/checkUpdate")
    Call<StdResponse<ConfigResp>> checkUpdate(@Query("appCode") String appCode,
                                              @Query("productCode") String productCode,
                                              @Query("serviceAuth") String serviceAuth,
                                              @Query("serviceId") String serviceId,
                                              @Query("sdkVersion") String sdkVersion,
                                              @Query("updateTime") String updateTime,
                                              @Query("buildLevel") int buildLevel);
}
