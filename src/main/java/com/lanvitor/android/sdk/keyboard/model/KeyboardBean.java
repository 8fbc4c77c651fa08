/*
 * Describes one key: its label, text colour and size, width, and flags for keys that can't be
 * clicked, keys without a pop-up bubble, and keys on the left or right side. The constructors set
 * different subsets of these fields, and any flag a constructor leaves out stays false. No
 * constructor sets textColor or width, so both stay 0 until their setters run. The class is
 * Serializable, so its fields must stay serializable types.
 */
package com.lanvitor.android.sdk.keyboard.model;

import java.io.Serializable;

public class KeyboardBean implements Serializable {
    public String text;
    /**
     * Only setTextColor writes this; it is 0 until then.
     */
    public int textColor;
    public int textSize;
    /**
     * Only setWidth writes this; it is 0 until then.
     */
    public int width;
    public boolean isUnClickable;//某些键不可点击
    public boolean isUnShowPop;//某些键不显示气泡
    public boolean isRightSide;//是否处于右侧
    public boolean isLeftSide;//是否处于左侧

    /**
     * Label, size and clickability only; the bubble and side flags stay false.
     */
    public KeyboardBean(String text, int textSize, boolean isUnClickable) {
        this.text = text;
        this.isUnClickable = isUnClickable;
        this.textSize = textSize;
    }

    public KeyboardBean(String text, int textSize, boolean isUnClickable, boolean isUnShowPop) {
        this.text = text;
        this.textSize = textSize;
        this.isUnClickable = isUnClickable;
        this.isUnShowPop = isUnShowPop;
    }

    /**
     * Plain key: every flag stays false.
     */
    public KeyboardBean(String text, int textSize) {
        this.text = text;
        this.textSize = textSize;
    }

    /**
     * The side flags come in the order left, then right, which is the reverse of the field order
     * above.
     */
    public KeyboardBean(String text, int textSize, boolean isUnClickable, boolean isUnShowPop, boolean isLeftSide, boolean isRightSide) {
        this.text = text;
        this.textSize = textSize;
        this.isUnClickable = isUnClickable;
        this.isUnShowPop = isUnShowPop;
        this.isLeftSide = isLeftSide;
        this.isRightSide = isRightSide;
    }

    public boolean isUnShowPop() {
        return isUnShowPop;
    }

    public void setUnShowPop(boolean unShowPop) {
        isUnShowPop = unShowPop;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isRightSide() {
        return isRightSide;
    }

    public void setRightSide(boolean rightSide) {
        isRightSide = rightSide;
    }

    public boolean isLeftSide() {
        return isLeftSide;
    }

    public void setLeftSide(boolean leftSide) {
        isLeftSide = leftSide;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isUnClickable() {
        return isUnClickable;
    }

    public void setUnClickable(boolean unClickable) {
        isUnClickable = unClickable;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
