package com.lanvitor.android.sdk.heatmap.lib.wrapper;

/** Marks an activity or fragment whose views are never wrapped. */
public interface IDoNotWrapper {
}
