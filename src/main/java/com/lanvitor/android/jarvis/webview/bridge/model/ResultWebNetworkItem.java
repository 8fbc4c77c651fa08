/*
 * Nested request, response and extra records of one H5 network call. Any part or field can be
 * absent, which leaves null or zero.
 */
package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * H5 上报的一次网络请求
 */
@Keep
public final class ResultWebNetworkItem implements Serializable {
    public Request request;
    public Response response;
    public Extra extra;

    public static class Request implements Serializable {
        public String url;
        public String method;
        public Map<String, String> header;
        public String body;
    }

    public static class Response implements Serializable {
        /**
         * Primitive, so a missing status code reads as 0.
         */
        public int statusCode;
        public Map<String, String> header;
        public String body;
    }

    public static class Extra implements Serializable {
        /**
         * startDate and duration are primitives, so each defaults to 0 when absent.
         */
        public long startDate;
        public long duration;
        public String error;
        public String visibleViewName;
    }
}
