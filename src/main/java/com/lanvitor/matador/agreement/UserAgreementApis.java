/*
 * Retrofit service for the agreement endpoints, all plain GET requests whose bodies come wrapped
 * in StandResp: fetch the current list and version, confirm a version for the user, and ask for
 * updates newer than a given version.
 */
package com.lanvitor.matador.agreement;

import com.lanvitor.android.sdk.network.retrofit.StandResp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserAgreementApis {

    /**
     * 获取协议列表与版本号
     */
    @GET("/app/api/config/appAgreement/list")
    Call<StandResp<AgreementWithVersionDTO>> list();

    /**
     * 确认新协议
     */
    @GET("/app/api/config/appAgreement/markUserVersion")
    Call<StandResp<Boolean>> markUserVersion(@Query("version") int updatedVersion);


    /**
     * 检查用户是否更新了协议
     */
    @GET("/app/api/config/appAgreement/getUserUpdate")
    Call<StandResp<AgreementWithVersionDTO>> getUserUpdate(@Query("version") int lastVersion);

}
