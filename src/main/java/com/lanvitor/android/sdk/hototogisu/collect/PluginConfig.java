/*
 * Mutable per-plugin settings: code, log level, maximum age, single file size and cached file
 * count. The setters return this so calls can be chained.
 */
package com.lanvitor.android.sdk.hototogisu.collect;

/**
 * 插件配置
 * 日志最大保存时间
 * 日志单文件大小
 * 缓存文件总数量
 */
public class PluginConfig {

    /**
     * 日志级别: 紧急
     */
    public static final int URGENT = 1;

    /**
     * 日志级别: 普通
     */
    public static final int COMMON = 2;

    /**
     * 日志级别: 不重要
     */
    public static final int UnIMPORTANT = 3;


    /**
     * 100 * 1024 = 102400 bytes, which is 100 KB, boxed as Long and unboxed when assigned to
     * singleLogFileMaxSize.
     */
    public static final Long DEFAULT_MAX_CACHE_SIZE = 100 * 1024L;

    /**
     * 24 * 3600 is computed as an int (86400) and then multiplied by 1000L as a long, giving
     * 86,400,000 ms, which is one day.
     */
    public static final Long DEFAULT_MAX_AGE = 24 * 3600 * 1000L;

    /**
     * 日志级别
     */
    public int logLevel = COMMON;


    /**
     * 一般情况下，插件值可以为一级域名+方法名、类名+方法名，作为唯一的插件id，必须自行保持唯一性
     */
    public String pluginCode;

    /**
     * 最大日志保存时间，默认 1 天
     */
    public long maxAge = DEFAULT_MAX_AGE;

    /**
     * 单个日志文件的最大大小 100KB
     */
    public long singleLogFileMaxSize = DEFAULT_MAX_CACHE_SIZE;

    /**
     * 日志缓存文件数量，默认4个
     */
    public int cacheFileNumbers = 4;


    /**
     * maxAge and cacheFileNumbers keep their defaults of one day and 4 files.
     */
    public PluginConfig(int logLevel, String pluginCode, long singleLogFileMaxSize) {
        this.logLevel = logLevel;
        this.pluginCode = pluginCode;
        this.singleLogFileMaxSize = singleLogFileMaxSize;
    }

    /**
     * Everything but the code keeps its default: level COMMON (2), 102400-byte files, 4 files and
     * a one-day maximum age.
     */
    public PluginConfig(String pluginCode) {
        this.pluginCode = pluginCode;
    }

    public int getCacheFileNumbers() {
        return cacheFileNumbers;
    }

    public PluginConfig setCacheFileNumbers(int cacheFileNumbers) {
        this.cacheFileNumbers = cacheFileNumbers;
        return this;
    }

    public int getLogLevel() {
        return logLevel;
    }

    /**
     * maxAge has no setter here, so only direct field assignment changes it from DEFAULT_MAX_AGE.
     */
    public long getMaxAge() {
        return maxAge;
    }

    public String getPluginCode() {
        return pluginCode;
    }

    public long getSingleLogFileMaxSize() {
        return singleLogFileMaxSize;
    }


    public PluginConfig setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public PluginConfig setSingleLogFileMaxSize(long singleLogFileMaxSize) {
        this.singleLogFileMaxSize = singleLogFileMaxSize;
        return this;
    }
}
