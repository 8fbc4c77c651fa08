/*
 * Picks the endpoint for each of three heat-map services from one static debug switch: the
 * tracking server, the query API and the log upload target. Every getter reads sDebug when it is
 * called, so setDebug affects only requests built afterwards.
 */
package com.lanvitor.android.sdk.heatmap.lib.net;

public class HeatMapApi {

    /**
     * Starts true, so the test hosts are used until setDebug(false) is called.
     */
    public static boolean sDebug = true;

    public final static String DEBUG_SERVER = "http://track-test.example/v1/common";

    public final static String DEBUG_API_SERVER = "http://report-test.example/api/heatmapapi/query.json";

    public final static String DEBUG_POST_SERVER = "http://log-test.example/api/applogapi/heatMapLogUpload";

    public final static String RELEASE_SERVER = "https://track.example/v1/common";

    public final static String RELEASE_API_SERVER = "https://report-api.example/api/heatmapapi/query.json";

    public final static String RELEASE_POST_SERVER = "https://traffic.example/api/applogapi/heatMapLogUpload";

    public static String getServerUrl() {
        return sDebug ? DEBUG_SERVER : RELEASE_SERVER;
    }

    public static String getPostServer() {
        return sDebug ? DEBUG_POST_SERVER : RELEASE_POST_SERVER;
    }

    public static String getApiServerUrl() {
        return sDebug ? DEBUG_API_SERVER : RELEASE_API_SERVER;
    }

    public static void setDebug(boolean debug) {
        HeatMapApi.sDebug = debug;
    }
}
