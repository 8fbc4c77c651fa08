/*
 * One name and value pair from a URL query or a request body.
 */
package com.lanvitor.networkplugin.data;

public class HttpParam {
    public String key;
    public String value;

    public HttpParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
