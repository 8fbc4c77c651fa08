/*
 * Pairs a title-bar position with a mode, both Strings stored as given by the constructor and
 * replaceable through setters; the class is Serializable and kept by @Keep.
 */
package com.lanvitor.android.jarvis.webview.bridge.model.navigation;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class TitleBarIndexBean implements Serializable {
    public String position;
    public String mode;

    public TitleBarIndexBean(String position, String mode) {
        this.position = position;
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    public String getPosition() {
        return position;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
