/*
 * Holds the SDK settings: the Builder gathers them with chainable setters, and build() wraps that
 * same Builder, whose fields the getters read. Because the Builder is kept by reference and its
 * fields are public, changes made to it after build() show up in the getters.
 */
package com.lanvitor.android.sdk.cuckoo;

public class ExtraInfo {

    /**
     * Public and shared with every ExtraInfo built from it, so writes to it change what the
     * getters return.
     */
    public final Builder builder;

    private ExtraInfo(Builder builder) {
        this.builder = builder;
    }

    public long getUploadThreshold() {
        return builder.uploadThreshold;
    }

    public boolean isCrashCollectEnable() {
        return builder.crashCollectEnable;
    }

    public boolean isANRCollectEnable(){
        return builder.anrCollectEnable;
    }

    public boolean isDebugExceptionDialogEnable(){
        return builder.isDebugExceptionDialogEnable;
    }

    public String getAppChannel() {
        return builder.appChannel;
    }

    public String getCustomHost() {
        return builder.customHost;
    }

    public boolean isSettingIsNative() {
        return builder.settingIsNative;
    }

    public Builder getBuilder() {
        return builder;
    }

    public static class Builder {
        /**
         * Defaults to 1024 * 1024 * 5 = 5,242,880.
         */
        public long uploadThreshold = 1024 * 1024 * 5;

        /**
         * Crash collection and the debug exception dialog default to on, while ANR collection
         * defaults to off.
         */
        public boolean crashCollectEnable = true;

        public boolean isDebugExceptionDialogEnable = true;

        public boolean anrCollectEnable = false;

        /**
         * Left null unless set; settingIsNative defaults to false.
         */
        public String appChannel;

        public String customHost;

        public boolean settingIsNative;

        public Builder setUploadThreshold(long uploadThreshold) {
            this.uploadThreshold = uploadThreshold;
            return this;
        }

        public Builder enableCrashCollect(boolean crashCollectEnable) {
            this.crashCollectEnable = crashCollectEnable;
            return this;
        }

        public Builder enableDebugExceptionDialog(boolean debugExceptionDialogEnable) {
            isDebugExceptionDialogEnable = debugExceptionDialogEnable;
            return this;
        }

        public Builder enableAnrCollet(boolean anrCollectEnable){
            this.anrCollectEnable = anrCollectEnable;
            return this;
        }

        public Builder enableSettingIsNative(boolean settingIsNative) {
            this.settingIsNative = settingIsNative;
            return this;
        }

        public Builder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public Builder setCustomHost(String customHost) {
            this.customHost = customHost;
            return this;
        }

        /**
         * Each call returns a new ExtraInfo around this same Builder, so two results built from
         * one Builder always report the same values.
         */
        public ExtraInfo build() {
            return new ExtraInfo(this);
        }
    }
}
