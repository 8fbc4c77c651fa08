/*
 * Record of one HTTP exchange, filled field by field through setters; getStartDate is its only
 * getter.
 */
package com.lanvitor.android.sdk.cuckoo.entity;

import com.lanvitor.android.sdk.hototogisu.interfaces.IData;

import java.util.Map;

/** One recorded HTTP exchange. */
public class HttpBean implements IData {
    public String url;
    public String method;
    public long startDate;
    /**
     * The setters store the given map itself, so later changes to the caller's map also show up
     * here.
     */
    public Map<String, String> requestHeader;
    public String requestBody;
    public String visibleViewName;
    public Map<String, String> responseHeader;
    /**
     * totalDuration and startDate are longs that default to 0.
     */
    public long totalDuration;
    /**
     * Kept as a string, the status code stays null until set instead of defaulting to a number.
     */
    public String statusCode;
    public String responseBody;
    public String error;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setRequestHeader(Map<String, String> requestHeader) {
        this.requestHeader = requestHeader;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public void setVisibleViewName(String visibleViewName) {
        this.visibleViewName = visibleViewName;
    }

    public void setResponseHeader(Map<String, String> responseHeader) {
        this.responseHeader = responseHeader;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setError(String error) {
        this.error = error;
    }

    public long getStartDate() {
        return startDate;
    }
}
