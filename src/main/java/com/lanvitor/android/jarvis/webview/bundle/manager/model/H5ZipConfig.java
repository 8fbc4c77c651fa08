/*
 * Plain holder for the name, version, env, url and branch read from a bundle archive.
 */
package com.lanvitor.android.jarvis.webview.bundle.manager.model;

/**
 * bundle zip 内的 mista.json
 */
public class H5ZipConfig {
    public String name;
    public String version;
    public String env;
    public String url;
    public String branch;
}
