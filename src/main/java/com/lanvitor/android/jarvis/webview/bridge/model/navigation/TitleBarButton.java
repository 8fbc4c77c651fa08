/*
 * Describes a group of title-bar buttons: the list of TitleBarButtonItem entries plus shared mode,
 * size, color and enable values, kept as raw Strings and a Boolean.
 */
package com.lanvitor.android.jarvis.webview.bridge.model.navigation;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public final class TitleBarButton implements Serializable {
    public List<TitleBarButtonItem> btn;
    public String mode;
    public String size;
    public String color;
    /**
     * Boxed Boolean, so null (not supplied) stays distinct from false; callers must check for null
     * before unboxing.
     */
    public Boolean enable;

    public TitleBarButton() {
    }

    public List<TitleBarButtonItem> getBtn() {
        return btn;
    }

    public String getColor() {
        return color;
    }

    public Boolean getEnable() {
        return enable;
    }

    public String getMode() {
        return mode;
    }

    public String getSize() {
        // TextUtils.isEmpty treats null and "" alike, so an unset size reads back as "0", while a
        // blank such as " " is returned unchanged.
        if (TextUtils.isEmpty(size)) {
            return "0";
        } else {
            return size;
        }
    }

    public void setBtn(List<TitleBarButtonItem> btn) {
        this.btn = btn;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
