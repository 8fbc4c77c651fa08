package com.lanvitor.android.sdk.camera;

/** Width and height of a camera preview or surface, in pixels. */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
