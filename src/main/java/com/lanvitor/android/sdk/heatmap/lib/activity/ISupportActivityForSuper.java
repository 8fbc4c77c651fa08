package com.lanvitor.android.sdk.heatmap.lib.activity;

import androidx.fragment.app.FragmentManager;

/** Gives the delegate the activity's own (super) support fragment manager. */
public interface ISupportActivityForSuper {
    FragmentManager superGetSupportFragmentManager();
}
