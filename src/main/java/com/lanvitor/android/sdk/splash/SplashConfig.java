/*
 * Holds splash-screen settings: the logo resource and its size and margins, the theme, host and
 * manager callbacks, and timing values. Instances are usually made through the nested Builder,
 * whose fields start with their own defaults and are changed by chained setters; build() hands the
 * builder to a constructor that copies each field across. The getters return the stored values,
 * except the two timing getters, which convert to milliseconds: seconds for the request wait,
 * minutes for the update interval.
 */
package com.lanvitor.android.sdk.splash;

import com.lanvitor.android.sdk.splash.interfaces.SplashHostInterface;
import com.lanvitor.android.sdk.splash.interfaces.SplashManager;

/**
 * 应用配置
 */
public class SplashConfig {
    public static final String APP_NAME_DFC = "dfc";
    public int appLogo;
    public int logoWidth;
    public int logoHeight;
    public int logoMarginTop;
    public int logoMarginBottom;
    public int logoBackgroundHeight;
    public boolean enableBackgroundStart;
    public int theme;
    public SplashHostInterface splashHostInterface;
    public SplashManager splashManager;
    /**
     * Stored in seconds and may be fractional; getWaitRequestTime turns the default 0.7 into 700
     * ms.
     */
    public double waitRequestTime = 0.7;
    /**
     * With the default of 30, getRegularlyUpdateTime returns 30 * 60 * 1000 = 1,800,000 ms.
     */
    public long regularlyUpdateTime = 30;//刷新间隔 分钟
    /**
     * Not set by the Builder or the Builder constructor, so it stays 30 on every instance.
     */
    public long enableInit = 30;
    public boolean enableInitVerifySplashInfo = false;
    public boolean enableBackgroundVerifySplashInfo = true;

    /**
     * Leaves only the field initializers in place, so logoBackgroundHeight is 0,
     * enableBackgroundStart is false and theme is 0 here, while Builder defaults give 126, true
     * and -1.
     */
    public SplashConfig() {

    }

    /**
     * 是否允许后台检验闪屏广告
     *
     * @return
     */
    public boolean isEnableBackgroundVerifySplashInfo() {
        return enableBackgroundVerifySplashInfo;
    }

    public boolean isEnableInitVerifySplashInfo() {
        return enableInitVerifySplashInfo;
    }


    /**
     * 获取闪屏logo
     *
     * @return
     */
    public int getAppLogo() {
        return appLogo;
    }

    public int getLogoMarginTop() {
        return logoMarginTop;
    }

    public int getLogoMarginBottom() {
        return logoMarginBottom;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public int getLogoBackgroundHeight() {
        return logoBackgroundHeight;
    }

    /**
     * 是否允许后台启动APP
     *
     * @return
     */
    public boolean isEnableBackgroundStart() {
        return enableBackgroundStart;
    }

    /**
     * 获取应用自定义闪屏
     *
     * @return
     */
    public SplashHostInterface getSplashHostInterface() {
        return splashHostInterface;
    }

    /**
     * 获取闪屏管理对象
     *
     * @return
     */
    public SplashManager getSplashManager() {
        return splashManager;
    }

    /**
     * 等待闪屏广告请求的时间(毫秒)
     *
     * @return
     */
    public long getWaitRequestTime() {
        // The cast truncates toward zero, so 1.2345 s gives 1234 ms and anything under 0.001 s
        // gives 0.
        return (long) (waitRequestTime * 1000);
    }

    /**
     * 后台定时更新间隔(毫秒)
     *
     * @return
     */
    public long getRegularlyUpdateTime() {
        // The sum is done in long arithmetic because regularlyUpdateTime is long, so large minute
        // counts do not wrap at the int limit.
        return regularlyUpdateTime * 60 * 1000;
    }


    /**
     * 获取闪屏样式主题
     *
     * @return
     */
    public int getSplashTheme() {
        return theme;
    }

    /**
     * 应用配置建造者
     */
    public static class Builder {
        public int appLogo;
        public int logoWidth;
        public int logoHeight;
        public int logoMarginTop;//默认值0
        public int logoMarginBottom;//默认值0
        /**
         * Kept unless appLogoBackgroundHeight receives a positive value.
         */
        public int logoBackgroundHeight = 126;
        public boolean enableBackgroundStart = true;
        public boolean enableInitVerifySplashInfo = false;
        public boolean enableBackgroundVerifySplashInfo = true;
        /**
         * Passed through unchanged, so getSplashTheme returns -1 when setSplashTheme was never
         * called.
         */
        public int theme = -1;
        public SplashHostInterface splashHostInterface;
        public SplashManager splashManager;
        public double waitRequestTime = 0.7;
        public long regularlyUpdateTime = 30;

        /**
         * 后台定时频率(分钟)
         *
         * @param time
         * @return
         */
        public Builder setScheduleUpdateTime(int time) {
            // The int is widened to long and stored without a range check; 0 or a negative value
            // flows straight into getRegularlyUpdateTime.
            this.regularlyUpdateTime = time;
            return this;
        }

        /**
         * 闪屏管理对象
         *
         * @param splashManager
         * @return
         */
        public Builder setSplashManager(SplashManager splashManager) {
            this.splashManager = splashManager;
            return this;
        }

        /**
         * 等待更新闪屏广告请求时间(秒)
         *
         * @param waitRequestTime
         * @return
         */
        public Builder setWaitRequestTime(double waitRequestTime) {
            // Takes seconds, unlike the millisecond value that getWaitRequestTime returns.
            this.waitRequestTime = waitRequestTime;
            return this;
        }

        /**
         * 应用闪屏logo
         *
         * @param appLogo
         * @return
         */
        public Builder appLogo(int appLogo) {
            this.appLogo = appLogo;
            return this;
        }

        /**
         * 应用闪屏logo
         *
         * @param appLogo
         * @param logoWidth
         * @param logoHeight
         * @return
         */
        public Builder appLogo(int appLogo, int logoWidth, int logoHeight) {
            this.appLogo = appLogo;
            // Width and height of zero or less are ignored and the earlier value stays, which is 0
            // if never set. appLogo itself is overwritten on every call.
            if (logoWidth > 0)
                this.logoWidth = logoWidth;
            if (logoHeight > 0)
                this.logoHeight = logoHeight;
            return this;
        }

        /**
         * 应用闪屏logo外边距
         *
         * @param marginBottom
         * @return
         */
        public Builder appLogoMarginBottom(int marginBottom) {
            // Values of zero or less leave the current margin in place, so once a positive bottom
            // margin is set, this builder cannot bring it back to 0.
            if (marginBottom > 0)
                this.logoMarginBottom = marginBottom;
            return this;
        }


        /**
         * 应用闪屏logo外边距
         *
         * @param marginTop
         * @return
         */
        public Builder appLogoMarginTop(int marginTop) {
            // Same rule as the bottom margin: only a positive value replaces the default of 0.
            if (marginTop > 0)
                this.logoMarginTop = marginTop;
            return this;
        }

        /**
         * 应用闪屏背景图高度
         *
         * @param height
         * @return
         */
        public Builder appLogoBackgroundHeight(int height) {
            // A non-positive height keeps the previous value, 126 unless a positive one was set
            // before.
            if (height > 0)
                this.logoBackgroundHeight = height;
            return this;
        }

        /**
         * 是否支持后台启动
         *
         * @param enableBackgroundStart
         * @return
         */
        public Builder enableBackgroundStart(boolean enableBackgroundStart) {
            this.enableBackgroundStart = enableBackgroundStart;
            return this;
        }

        /**
         * 启动时是否检验闪屏广告
         *
         * @param enableInitVerifySplashInfo
         * @return
         */
        public Builder enableInitVerifySplashInfo(boolean enableInitVerifySplashInfo) {
            this.enableInitVerifySplashInfo = enableInitVerifySplashInfo;
            return this;
        }


        /**
         * 后台是否检验闪屏广告
         *
         * @param enableBackgroundVerifySplashInfo
         * @return
         */
        public Builder enableBackgroundVerifySplashInfo(boolean enableBackgroundVerifySplashInfo) {
            this.enableBackgroundVerifySplashInfo = enableBackgroundVerifySplashInfo;
            return this;
        }

        /**
         * 主题
         *
         * @param splashTheme
         * @return
         */
        public Builder setSplashTheme(int splashTheme) {
            // Stored as given; callers must pass a positive value if they need to tell it apart
            // from the -1 default.
            this.theme = splashTheme;
            return this;
        }

        /**
         * 自定义闪屏界面视图
         *
         * @param splashHostInterface
         * @return
         */
        public Builder setSplashHostInterface(SplashHostInterface splashHostInterface) {
            this.splashHostInterface = splashHostInterface;
            return this;
        }

        /**
         * 创建闪屏配置对象
         *
         * @return
         */
        public SplashConfig build() {
            // Each call creates a new config from the builder's current values. The builder can be
            // reused, and later setter calls do not change configs built before them, though the
            // interface and manager references are shared.
            return new SplashConfig(this);
        }

    }

    /**
     * Lets the logo be replaced after building; the other fields have no setter here but are
     * public.
     */
    public void setAppLogo(int appLogo) {
        this.appLogo = appLogo;
    }

    /**
     * Copies every Builder field one by one. A field added to Builder stays at its SplashConfig
     * initializer unless it is also copied here.
     */
    public SplashConfig(Builder builder) {
        appLogo = builder.appLogo;
        enableBackgroundStart = builder.enableBackgroundStart;
        splashHostInterface = builder.splashHostInterface;
        splashManager = builder.splashManager;
        waitRequestTime = builder.waitRequestTime;
        regularlyUpdateTime = builder.regularlyUpdateTime;
        enableInitVerifySplashInfo = builder.enableInitVerifySplashInfo;
        enableBackgroundVerifySplashInfo = builder.enableBackgroundVerifySplashInfo;
        theme = builder.theme;
        logoHeight = builder.logoHeight;
        logoWidth = builder.logoWidth;
        logoMarginBottom = builder.logoMarginBottom;
        logoMarginTop = builder.logoMarginTop;
        logoBackgroundHeight = builder.logoBackgroundHeight;
    }


}
