/*
 * Builds a new Gson-converting Retrofit client on every call, using whichever HostProvider
 * ShareSocial returns; a subclass of HostProvider can replace either host.
 */
package com.lanvitor.android.sdk.pureshare.open.tool;

import com.lanvitor.android.sdk.pureshare.ShareSocial;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the share servers, made from ShareSocial's host provider.
 */
public class RetrofitFactory {

    public static class HostProvider {
        public String getLokiHost() {
            return "https://loki.example/";
        }

        /** No cannon server unless a provider names one. */
        public String getCannonHost() {
            return null;
        }
    }

    public static Retrofit getLokiInstance() {
        return create(ShareSocial.getHostProvider().getLokiHost());
    }

    public static Retrofit getCannonInstance() {
        String host = ShareSocial.getHostProvider().getCannonHost();
        // Returns null instead of a client when no cannon host is set, so callers must check
        // before creating a service.
        return host == null ? null : create(host);
    }

    private static Retrofit create(String host) {
        return new Retrofit.Builder().baseUrl(host).addConverterFactory(GsonConverterFactory.create()).build();
    }
}
