package com.lanvitor.android.sdk.heatmap.lib.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** The AndroidX-fragment part of a Mer* activity. */
public interface IMergeSupportActivity {
    FragmentManager getSupportFragmentManager();

    void onAttachFragment(Fragment fragment);
}
