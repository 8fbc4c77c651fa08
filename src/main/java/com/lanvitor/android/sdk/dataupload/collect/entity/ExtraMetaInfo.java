/*
 * Holds an app's channel, edition and third-party device id, built only through the nested
 * Builder. Building runs each builder value through trim, so a field is never null: unset values
 * become empty strings.
 */
package com.lanvitor.android.sdk.dataupload.collect.entity;

/**
 * 公共信息
 *
 */
public final class ExtraMetaInfo {

    /**
     * 渠道信息
     */
    public String mAppChannel;

    /**
     * 集团信息
     */
    public String mAppEdition;

    /**
     * 第三方设备id
     */
    public String mThirdPartyDeviceId;


    public String getAppChannel() {
        return mAppChannel;
    }

    public String getAppEdition() {
        return mAppEdition;
    }

    public String getThirdPartyDeviceId() {
        return mThirdPartyDeviceId;
    }

    /**
     * Turns null into "" and otherwise strips surrounding whitespace, e.g. " web " becomes "web".
     */
    public static String trim(String string) {
        return string == null ? "" : string.trim();
    }

    private ExtraMetaInfo(Builder builder) {
        this.mAppChannel = trim(builder.mAppChannel);
        this.mAppEdition = trim(builder.mAppEdition);
        this.mThirdPartyDeviceId = trim(builder.mThirdPartyDeviceId);
    }

    @SuppressWarnings("unused")
    public static final class Builder {

        public String mAppChannel;
        public String mAppEdition;
        public String mThirdPartyDeviceId;

        public Builder setAppChannel(String mAppChannel) {
            this.mAppChannel = mAppChannel;
            return this;
        }

        public Builder setAppEdition(String mAppEdition) {
            this.mAppEdition = mAppEdition;
            return this;
        }


        @Deprecated
        public Builder setThirdPartyDeviceId(String mThirdPartyDeviceId) {
            this.mThirdPartyDeviceId = mThirdPartyDeviceId;
            return this;
        }



        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several objects.
         */
        public ExtraMetaInfo build() {
            return new ExtraMetaInfo(this);
        }
    }
}
