package com.lanvitor.android.sdk.heatmap.lib.activity;

import android.content.Context;

/** The activity callbacks a Mer* activity hands to its delegate. */
public interface IMergeDelegate {
    void attachBaseContext(Context newBase);

    void onResume();

    void onStart();
}
