/*
 * Resolves one base URL from up to five candidates set through the Builder. select() returns
 * customUrl when it is non-empty. Otherwise it asks the host's BuildType, read from
 * Sdk.getHostInfo(), for the matching candidate, and falls back to prodUrl when that candidate is
 * empty. Sdk.init must have run before select(), since the host info it reads is set there.
 */
package com.lanvitor.android.sdk.sdkbase;

import android.text.TextUtils;

/**
 * Picks a server's base URL: a custom URL wins, else the one for the host's build type, else the
 * production one.
 */
public final class BaseUrlSelector {
    public final String customUrl;
    public final String prodUrl;
    public final String preUrl;
    public final String testUrl;
    public final String devUrl;

    /**
     * Copies the Builder's fields once, so later changes to the Builder do not affect this
     * selector.
     */
    public BaseUrlSelector(Builder builder) {
        customUrl = builder.customUrl;
        prodUrl = builder.prodUrl;
        preUrl = builder.preUrl;
        testUrl = builder.testUrl;
        devUrl = builder.devUrl;
    }

    /**
     * Example: with no custom URL, a TEST build and a null testUrl, the build-type lookup gives
     * null and prodUrl is returned instead. If prodUrl is also unset, the result is null.
     */
    public String select() {
        if (!TextUtils.isEmpty(customUrl)) {
            return customUrl;
        }
        // Calls getBuildType() on the static host info, so this throws NullPointerException if
        // Sdk.init has not been called yet.
        String url = Sdk.getHostInfo().getBuildType().select(new BuildType.Selector<String>() {
            @Override
            public String onBuildTypeDev() {
                return devUrl;
            }

            @Override
            public String onBuildTypeTest() {
                return testUrl;
            }

            @Override
            public String onBuildTypePre() {
                return preUrl;
            }

            @Override
            public String onBuildTypeProd() {
                return prodUrl;
            }
        });
        return TextUtils.isEmpty(url) ? prodUrl : url;
    }

    public static final class Builder {
        public String customUrl;
        public String prodUrl;
        public String preUrl;
        public String testUrl;
        public String devUrl;

        public Builder setCustomUrl(String customUrl) {
            this.customUrl = customUrl;
            return this;
        }

        public Builder setProdUrl(String prodUrl) {
            this.prodUrl = prodUrl;
            return this;
        }

        public Builder setPreUrl(String preUrl) {
            this.preUrl = preUrl;
            return this;
        }

        public Builder setTestUrl(String testUrl) {
            this.testUrl = testUrl;
            return this;
        }

        public Builder setDevUrl(String devUrl) {
            this.devUrl = devUrl;
            return this;
        }

        public BaseUrlSelector build() {
            return new BaseUrlSelector(this);
        }
    }
}
