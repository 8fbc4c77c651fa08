/*
 * Holds one title-bar button's text, icon, position and click values as Strings; the four-argument
 * constructor sets all of them together, and the setters change them later. TitleBarButton keeps a
 * list of these.
 */
package com.lanvitor.android.jarvis.webview.bridge.model.navigation;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class TitleBarButtonItem implements Serializable {
    public String text;
    public String icon;
    public String position;
    public String click;

    /**
     * Arguments go in the order text, icon, position, click and are stored as given; there is no
     * no-argument constructor.
     */
    public TitleBarButtonItem(String text, String icon, String position, String click) {
        this.text = text;
        this.icon = icon;
        this.position = position;
        this.click = click;
    }

    public String getClick() {
        return click;
    }

    public String getIcon() {
        return icon;
    }

    public String getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setText(String text) {
        this.text = text;
    }
}
