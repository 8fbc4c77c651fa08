package com.lanvitor.android.sdk.heatmap.lib.fragment;

/** Marks a fragment that wraps its own view (Mer*Fragment), so HookHelper leaves it alone. */
public interface IMerFragment {
}
