/*
 * Loads the navigation-bar configuration from two JSON files in the app's assets, an app file and
 * a default file. Each parsed result is cached in a static field. getConfig reads the app file on
 * demand, reports it through BuriedPointHelper, lazily reads the default file, then merges the two
 * through JSON trees in mergeConfig. A failed read leaves its field null, so the next call reads
 * that file again.
 */
package com.lanvitor.android.jarvis.webview.navigation.parser;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvitor.android.jarvis.webview.navigation.parser.model.NavigationConfig;
import com.lanvitor.android.jarvis.webview.navigation.util.BuriedPointHelper;
import com.lanvitor.android.jarvis.webview.util.GsonUtil;
import com.lanvitor.android.jarvis.webview.navigation.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 功能：app导航栏配置文件读取类
 */
public class ConfigReader {
    /**
     * 导航栏配置文件名
     */
    public static final String CONFIG_FILE_NAME = "JarvisWebViewNavagation_config.json";

    /**
     * 导航栏默认文件名
     */
    public static final String DEFAULT_CONFIG_FILE_NAME = "JarvisWebViewNavagation_config_default.json";

    /**
     * 配置文件 model
     */
    public static NavigationConfig sConfig;
    public static NavigationConfig sDefaultConfig;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile ConfigReader sReaderInstance;

    /**
     * Description:获取实例
     *
     * @return ConfigReader
     */
    public static ConfigReader getInstance() {
        if (sReaderInstance == null) {
            synchronized (ConfigReader.class) {
                if (sReaderInstance == null) {
                    sReaderInstance = new ConfigReader();
                }
            }
        }
        return sReaderInstance;
    }

    private NavigationConfig getsDefaultConfig(Context context) {
        if (sDefaultConfig == null)
            sDefaultConfig = readConfig(context, DEFAULT_CONFIG_FILE_NAME);
        return sDefaultConfig;
    }

    /**
     * Description:读取本地配置文件
     */
    private NavigationConfig readConfig(Context context, String configFileName) {
        // Returns null when the asset can't be opened or read. A JSON syntax error isn't an
        // IOException and goes up to the caller.
        InputStream bis = null;
        NavigationConfig config;
        try {
            bis = context.getAssets()
                .open(configFileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(bis));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined with no separator, which is harmless for JSON because line
                // breaks are only whitespace between tokens.
                sb.append(line);
            }
            bf.close();
            Gson gson = new Gson();
            config = gson.fromJson(sb.toString(), NavigationConfig.class);
            return config;
        } catch (IOException e) {
            Logger.d(e);
            return null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Logger.d(e);
                }
            }
        }
    }

    /**
     * Description:获取配置信息
     * 注意： 该方法中会去调用merge方法主要目的是为了合并配置模式和默认配置模式
     *
     * @return NavigationConfig
     */
    public NavigationConfig getConfig(Context context) {
        if (sConfig == null) {
            sConfig = readConfig(context, CONFIG_FILE_NAME);
            // Runs each time the app config isn't cached, including calls after a failed read.
            BuriedPointHelper.addBuriedPoint(context, sConfig);
        }
        return mergeConfig(getsDefaultConfig(context), sConfig, false);
    }

    /**
     * Description:合并配置
     */
    public NavigationConfig mergeConfig(NavigationConfig sConfig, NavigationConfig stateConfig, boolean isForceUpdate) {
        // With no app config and no forced update, the cached default object itself is returned,
        // so a caller's changes to it show up on later calls.
        if (stateConfig == null && isForceUpdate == false) {
            return sConfig;
        }
        //JavaBean -> Json
        Gson gson = new Gson();
        // Gson's default toJsonTree leaves out null fields, so a value missing from the app config
        // is missing from its tree and can't overwrite the default. Primitive fields such as
        // isUpdate are always written.
        JsonObject sConfigJson = gson.toJsonTree(sConfig).getAsJsonObject();
        JsonObject stateConfigJson = gson.toJsonTree(stateConfig).getAsJsonObject();
        try {
            // On a conflict the exception is printed and the base config is returned unmerged.
            GsonUtil.extendJsonObject(sConfigJson, stateConfigJson);
        } catch (GsonUtil.JsonObjectExtensionConflictException e) {
            e.printStackTrace();
            return sConfig;
        }
        // Json -> JavaBean
        if (isForceUpdate) {
            // The result is read back from the first tree, so the merge has to write into that
            // tree.
            return gson.fromJson(sConfigJson, NavigationConfig.class);
        } else {
            return gson.fromJson(sConfigJson, NavigationConfig.class);
        }
    }

}
