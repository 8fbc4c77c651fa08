/*
 * Describes one line of the shake dialog (a title, message or button) with its text, optional
 * style and an action string. ListBtnAdapter fills in defaults for null style fields.
 */
package com.lanvitor.android.library.shake;

import java.io.Serializable;

public class ItemBean implements Serializable {
    private String text;
    /**
     * Boxed so that null can mark the size as not set.
     */
    private Float fontSize; //非强制推荐, 默认16sp
    private String color; //非强制推荐, 默认黑色
    private boolean bold; //非强制推荐
    /**
     * Stored and serialized, but ListBtnAdapter does not read it; it renders only text and style.
     */
    private String action;

    /**
     * Leaves text, style and action unset, so ListBtnAdapter draws empty text in black at its
     * default size.
     */
    public ItemBean() {
    }

    public String getAction() {
        return action;
    }

    public String getColor() {
        return color;
    }

    public Float getFontSize() {
        return fontSize;
    }

    public String getText() {
        return text;
    }

    public boolean isBold() {
        return bold;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFontSize(Float fontSize) {
        this.fontSize = fontSize;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The shorter constructors leave bold false and action null.
     */
    public ItemBean(String text, Float fontSize, String color) {
        this.text = text;
        this.fontSize = fontSize;
        this.color = color;
    }

    public ItemBean(String text, Float fontSize, String color, boolean bold) {
        this.text = text;
        this.fontSize = fontSize;
        this.color = color;
        this.bold = bold;
    }

    public ItemBean(String text, Float fontSize, String color, boolean bold, String action) {
        this.text = text;
        this.fontSize = fontSize;
        this.color = color;
        this.bold = bold;
        this.action = action;
    }

}
