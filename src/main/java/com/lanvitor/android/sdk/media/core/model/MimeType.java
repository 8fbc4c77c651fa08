package com.lanvitor.android.sdk.media.core.model;

/**
 * The file types the picker works with.
 */
public final class MimeType {

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
