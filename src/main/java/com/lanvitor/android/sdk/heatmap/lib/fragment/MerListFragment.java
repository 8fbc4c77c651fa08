/*
 * A platform ListFragment base that hands its freshly created view to HookHelper.hookFragmentView,
 * if HeatMapHelper.checkFragment accepts this fragment.
 */
package com.lanvitor.android.sdk.heatmap.lib.fragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.heatmap.lib.HeatMapHelper;
import com.lanvitor.android.sdk.heatmap.lib.util.HookHelper;

public class MerListFragment extends ListFragment implements IMerFragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The superclass call runs before the check, so ListFragment's own view setup happens even
        // when hooking is skipped.
        super.onViewCreated(view, savedInstanceState);
        if (!HeatMapHelper.checkFragment(this)) {
            return;
        }
        HookHelper.hookFragmentView(this, view);
    }
}
