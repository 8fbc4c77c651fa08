/*
 * Retrofit interface with a single GET endpoint that fetches the user-centre data wrapped in a
 * StandResp.
 */
package com.lanvitor.matador.home.apis;

import com.lanvitor.android.sdk.network.retrofit.StandResp;
import com.lanvitor.matador.home.pojo.UserCenterDTO;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MatadorApis {

  /**
   * 个人中心
   */
  @GET("/app/user/info/api/userCentreInfo")
  Call<StandResp<UserCenterDTO>> userCentreInfo();

}
