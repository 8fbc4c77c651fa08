package com.lanvitor.datacenter_setting;

import com.lanvitor.datacenter_setting.data.ConfigurationDTO;

import retrofit2.Call;
import retrofit2.http.GET;

/** The data centre's settings of each build (PRE/PROD read the release ones). */
public interface ApiService {
    @GET("datacenter/setting.json")
    Call<ConfigurationDTO> getSettings();

    @GET("datacenter/setting-test.json")
    Call<ConfigurationDTO> getTestSettings();

    @GET("datacenter/heatmap.json")
    Call<ConfigurationDTO> getHeatMapSettings();

    @GET("datacenter/heatmap-test.json")
    Call<ConfigurationDTO> getHeatMapTestSettings();
}
