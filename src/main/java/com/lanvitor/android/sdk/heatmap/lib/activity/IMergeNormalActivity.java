/*
 * Contract for activities that report wrapping flags and a page tag, and that redeclare the
 * fragment manager, inflater, system service and fragment-attach methods they override.
 */
package com.lanvitor.android.sdk.heatmap.lib.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

public interface IMergeNormalActivity {

    boolean isDoNotWrapper();

    boolean isDoNotWrapperAll();

    String getMotionEventPageTag();

    // Override method

    FragmentManager getFragmentManager();

    @NonNull
    LayoutInflater getLayoutInflater();

    Object getSystemService(@NonNull String name);

    void onAttachFragment(Fragment fragment);

}
