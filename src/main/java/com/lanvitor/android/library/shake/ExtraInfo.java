/*
 * Holds optional setup values for ShakeCenter (a custom host, a service auth value and a scheme)
 * by keeping the Builder itself and reading its fields through static accessors. Because the
 * builder is kept by reference, later setter calls on it still change what an ExtraInfo returns.
 */
package com.lanvitor.android.library.shake;

import android.text.TextUtils;

import com.lanvitor.android.sdk.sdkbase.Sdk;

public class ExtraInfo {
    /**
     * Uses the builder's scheme when non-empty, otherwise the host app's scheme from Sdk.
     */
    public String getScheme() {
        return !TextUtils.isEmpty(Builder.getSchemeOf(builder))?Builder.getSchemeOf(builder): Sdk.getHostInfo().getScheme();
    }

    private final Builder builder;


    public static class Builder {
        private String customHost;
        private String serviceAuth;
        private String scheme ;

        private static String getCustomHostOf(Builder builder) {
            return builder.customHost;
        }

        private static String getServiceAuthOf(Builder builder) {
            return builder.serviceAuth;
        }

        private static String getSchemeOf(Builder builder) {
            return builder.scheme;
        }

        public ExtraInfo build() {
            return new ExtraInfo(this);
        }

        public Builder setCustomHost(String customHost) {
            this.customHost = customHost;
            return this;
        }

        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder setServiceAuth(String serviceAuth) {
            this.serviceAuth = serviceAuth;
            return this;
        }
    }

    public Builder getBuilder() {
        return builder;
    }

    public String getCustomHost() {
        return Builder.getCustomHostOf(builder);
    }

    /**
     * Returns the builder's serviceAuth, null when it was never set.
     */
    public String getSeriviceAuth() {
        return Builder.getServiceAuthOf(builder);
    }

    public ExtraInfo(Builder builder) {
        this.builder = builder;
    }
}
