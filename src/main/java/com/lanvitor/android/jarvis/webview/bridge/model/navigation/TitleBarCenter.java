/*
 * Describes the centre area of the title bar: its text plus click, size, color, enable, type,
 * highlight color, mode and an optional list of Item choices that each carry only text. Values are
 * plain Strings, a boxed Boolean and a list, with getters and setters; getSize is the only
 * accessor with a rule of its own.
 */
package com.lanvitor.android.jarvis.webview.bridge.model.navigation;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public final class TitleBarCenter implements Serializable {
    /**
     * Sets only text; every other field starts null, so enable must be null-checked before
     * unboxing and option may be absent.
     */
    public TitleBarCenter(String text) {
        this.text = text;
    }

    public String text;
    public String click;
    public String size;
    public String color;
    public Boolean enable;
    public String type;
    public List<Item> option;
    public String highlightColor;
    public String mode;

    public String getClick() {
        return click;
    }

    public String getColor() {
        return color;
    }

    public Boolean getEnable() {
        return enable;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public String getMode() {
        return mode;
    }

    public List<Item> getOption() {
        return option;
    }

    public String getSize() {
        // An unset or empty size reads as "0", the same default TitleBarButton.getSize uses.
        if (TextUtils.isEmpty(size)) {
            return "0";
        } else {
            return size;
        }
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOption(List<Item> option) {
        this.option = option;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Static nested and Serializable, so an Item exists without an enclosing TitleBarCenter and is
     * serialized along with it through the option list.
     */
    public static class Item implements Serializable {
        public String text;

    }
}
