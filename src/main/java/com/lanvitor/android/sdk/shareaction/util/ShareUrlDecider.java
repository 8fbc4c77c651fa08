package com.lanvitor.android.sdk.shareaction.util;

import android.text.TextUtils;

import com.lanvitor.android.sdk.shareaction.ShareEngine;

/**
 * Picks the image a share card shows.
 */
public class ShareUrlDecider {

    /** The given icon, or the app's own icon (as a resource id) when none is given. */
    public static String getIconResultUrl(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return String.valueOf(ShareEngine.getContext().getApplicationInfo().icon);
        }
        return iconUrl;
    }

    /** Mini program cards want a 5:4 picture; the cropping is done by ObtainMiniProgramImage. */
    public static String resizeImgURLForMiniProgram(String iconUrl) {
        return getIconResultUrl(iconUrl);
    }
}
