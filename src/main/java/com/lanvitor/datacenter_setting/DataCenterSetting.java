/*
 * Fetches a remote configuration through Retrofit and caches the converted result on a lazily
 * created singleton. The constructor binds ApiService to baseUrl, and the two shorter
 * getConfiguration overloads default refresh and heatmap to false. The full overload returns the
 * cached Configuration unless refresh is set. Otherwise it picks one of four endpoints from the
 * host build type and the heatmap flag, and on a response stores dto.transform() before calling
 * back. The cache holds whatever endpoint answered last, so a heatmap fetch replaces a plain one
 * and the other way round.
 */
package com.lanvitor.datacenter_setting;

import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.datacenter_setting.data.ConfigurationDTO;
import com.lanvitor.datacenter_setting.data.vo.Configuration;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataCenterSetting {
    public static volatile DataCenterSetting instance; // 单例对象
    public ApiService apiService;
    /**
     * Read only while the constructor runs, so it must be set before the first getInstance call.
     * Later changes do not reach the existing ApiService.
     */
    public static String baseUrl = "https://f2e-assets.example"; // 用于构建Retrofit
    public Configuration configuration; // 请求返回的配置信息


    public DataCenterSetting() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient())
                .baseUrl(baseUrl);
        apiService = builder.build().create(ApiService.class);
    }

    public static DataCenterSetting getInstance() {
        // 双重校验
        if (instance == null) {
            synchronized (DataCenterSetting.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance. Because the field is volatile, other threads see the
                // instance once it is fully built.
                if (instance == null) {
                    instance = new DataCenterSetting();
                }
            }
        }
        return instance;
    }

    public void getConfiguration(final Callback callback) {
        getConfiguration(callback, false);
    }

    public void getConfiguration(final Callback callback, boolean refresh) {
        getConfiguration(callback, refresh, false);
    }


    // 获取当前环境的配置
    public void getConfiguration(final Callback callback, boolean refresh, boolean heatmap) {

        // 当有缓存且不需要刷新，直接返回
        if (!refresh && configuration != null) {
            // A cache hit answers synchronously on the caller's thread. A fetch answers later from
            // Retrofit's callback.
            callback.onSuccess(configuration);
            return;
        }

        Call<ConfigurationDTO> dtoCall = null;
        // PRE and PROD both use the production endpoint; every other build type uses the test
        // endpoint.
        if (Sdk.getHostInfo().getBuildType() == BuildType.PRE || Sdk.getHostInfo().getBuildType() == BuildType.PROD) {
            dtoCall = apiService.getSettings();
        } else {
            dtoCall = apiService.getTestSettings();
        }

        // A heatmap request replaces the call chosen above with the matching heatmap endpoint for
        // the same build-type split.
        if (heatmap) {
            if (Sdk.getHostInfo().getBuildType() == BuildType.PRE || Sdk.getHostInfo().getBuildType() == BuildType.PROD) {
                dtoCall = apiService.getHeatMapSettings();
            } else {
                dtoCall = apiService.getHeatMapTestSettings();
            }
        }


        dtoCall.enqueue(new retrofit2.Callback<ConfigurationDTO>() {
            @Override
            public void onResponse(Call<ConfigurationDTO> call, Response<ConfigurationDTO> response) {
                ConfigurationDTO dto = response.body();
                // Retrofit gives a null body for non-2xx responses. A null body is reported as a
                // failure carrying the HTTP code, and the cached configuration is left as it was.
                if (dto == null) {
                    callback.onFailure(new IllegalStateException("Empty configuration response, HTTP " + response.code()));
                    return;
                }
                // The cache is replaced before the callback runs, so a caller that calls
                // getConfiguration again from onSuccess gets the new value.
                configuration = dto.transform();
                callback.onSuccess(configuration);
            }

            @Override
            public void onFailure(Call<ConfigurationDTO> call, Throwable t) {
                // Network and conversion errors pass straight through, and the cache is left
                // untouched.
                callback.onFailure(t);
            }
        });

    }
}
