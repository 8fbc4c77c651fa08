/*
 * Maps each bundle environment constant to the string held in value: debug, preview or release.
 */
package com.lanvitor.android.jarvis.webview.bundle.manager;

public enum H5BundleEnv {
    DEV("debug"), PREPUB("preview"), RROD("release");
    public String value;

    H5BundleEnv(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
