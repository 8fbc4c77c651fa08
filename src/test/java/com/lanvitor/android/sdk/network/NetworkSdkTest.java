/*
 * Checks that a Retrofit service from NetworkSdk reaches the host set by its URL selector and
 * carries the expected headers. The test starts the stub server and initialises Sdk with an
 * account whose token is token-1. It then sets up NetworkSDK with an interface that reads that
 * token and the host's app name, and adds a token interceptor before the service is created.
 * Finally it inspects the last request the stub server recorded.
 */
package com.lanvitor.android.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.config.model.Env;
import com.lanvitor.android.sdk.config.service.BaseResponse;
import com.lanvitor.android.sdk.config.service.HostService;
import com.lanvitor.android.sdk.network.retrofit.AddTokenInterceptor;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import server.StubServerRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import retrofit2.Response;
import server.StubServer;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class NetworkSdkTest {

    @Test
    public void serviceReachesTheNamedHostWithTheConfiguredHeaders() throws Exception {
        StubServer.start();
        // The supplier's account provides the token that getToken reads below.
        Sdk.init(RuntimeEnvironment.getApplication(), BuildType.PROD,
                () -> new AccountInfo("u1", "token-1", "shop", "13800000000"));
        NetworkSDK.setup(new NetworkInterface() {
            @Override
            public String getToken() {
                // The token is read from Sdk's account on each call, so the TT header should carry
                // token-1.
                return Sdk.getLazyPattern().getAccountInfo().getToken();
            }

            @Override
            public String getAppName() {
                return Sdk.getHostInfo().getAppName();
            }

            @Override
            public String getVersion() {
                return "1.0";
            }

            @Override
            public boolean isDebug() {
                return false;
            }
        });
        // as at an app start, where the pooled client is built after the configurations are added
        NetworkSdk.SERVICE_POOL.remove(okhttp3.OkHttpClient.class);
        // Added before the service factory and getService, so that the rebuilt client includes the
        // interceptor.
        NetworkSdk.addConfiguration(builder -> builder.addInterceptor(new AddTokenInterceptor()));
        // HostService is bound to SCConfig.CONFIG_CENTER_HOST; the stub server sees that host name
        // on the request.
        NetworkSdk.putServiceFactory(HostService.class,
                new BaseUrlSelector.Builder().setCustomUrl(SCConfig.CONFIG_CENTER_HOST).build());

        // execute() runs synchronously, so the stub's record of the request exists once it
        // returns.
        Response<BaseResponse<List<Env>>> response = NetworkSdk.getService(HostService.class)
                .getEnvs("dafengche", "YOUR_DFC_TOKEN").execute();

        assertEquals("PRO", response.body().getData().get(0).getPickerKey());
        // The last recorded request is taken as this call's.
        StubServer.Request request = StubServer.REQUESTS.get(StubServer.REQUESTS.size() - 1);
        assertEquals("config.vendor.example", request.host);
        assertEquals("token-1", request.header("TT"));
        assertEquals("matador", request.header("appname"));
        assertTrue(request.header("Lanvitor-Std-Response").equals("1"));
    }
}
