package com.lanvitor.networkplugin.data;

/**
 * One captured exchange, as NetWorkPlugin records it.
 */
public class HttpDTO {
    public String url;
    public String method;
    public String requestHeader;
    public String requestBody;
    public String responseHeader;
    public String responseBody;
    // the page on top when the request was sent
    public String activityName;
    public Throwable throwable;
}
