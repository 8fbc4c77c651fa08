/*
 * Sets up one row of CustomGridViewGroup: how many keys it holds, whether it is centered, and
 * whether the row width is left undivided instead of being split evenly among its columns. Flags a
 * constructor doesn't take stay false.
 */
package com.lanvitor.android.sdk.keyboard.model;

public class RowBean {

    /**
     * 列数
     */
    public int column;

    /**
     * 是否居中
     */
    public boolean isCenter;

    /**
     * 是否不平分
     */
    public boolean isUnDivide;

    /**
     * The flags are Boolean objects unboxed into boolean fields, so passing null throws a
     * NullPointerException.
     */
    public RowBean(int column, Boolean center, Boolean isUnDevide) {
        this.column = column;
        this.isCenter = center;
        this.isUnDivide = isUnDevide;
    }

    public RowBean(int column) {
        this.column = column;
    }

    public RowBean(int column, Boolean center) {
        this.column = column;
        this.isCenter = center;
    }

    public boolean isUnDevide() {
        return isUnDivide;
    }

    public void setUnDevide(boolean unDevide) {
        isUnDivide = unDevide;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public boolean isCenter() {
        return isCenter;
    }

    public void setCenter(boolean center) {
        isCenter = center;
    }
}
