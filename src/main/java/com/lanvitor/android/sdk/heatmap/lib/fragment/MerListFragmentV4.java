/*
 * AndroidX ListFragment base that hands its view to HookHelper.hookFragmentView once created,
 * gated by HeatMapHelper.checkFragmentV4.
 */
package com.lanvitor.android.sdk.heatmap.lib.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.lanvitor.android.sdk.heatmap.lib.HeatMapHelper;
import com.lanvitor.android.sdk.heatmap.lib.util.HookHelper;

public class MerListFragmentV4 extends ListFragment implements IMerFragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The parent's onViewCreated runs first and unconditionally, so the list setup is done
        // whether or not the hook is applied.
        super.onViewCreated(view, savedInstanceState);
        if (!HeatMapHelper.checkFragmentV4(this)) {
            return;
        }
        HookHelper.hookFragmentView(this, view);
    }
}
