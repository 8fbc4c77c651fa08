// Stand-in for the relocated SmartRefreshLayout 1.1 (com.lanvitor.android.sdk.smartrefresh.layout, not served): only the members the project calls.
package com.lanvitor.android.sdk.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshKernel requestDrawBackgroundFor(RefreshHeader header, int backgroundColor);
}
