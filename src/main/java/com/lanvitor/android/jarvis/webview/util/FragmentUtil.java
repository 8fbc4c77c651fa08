/*
 * Null-safe check that a Fragment is added, not being removed and not detached; returns false for
 * null.
 */
package com.lanvitor.android.jarvis.webview.util;

import androidx.fragment.app.Fragment;

public class FragmentUtil {

    /**
     * Fragment 已添加到 Activity 且未被移除
     */
    public static boolean isFragmentAlive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isRemoving() && !fragment.isDetached();
    }
}
