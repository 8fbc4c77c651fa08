/*
 * React Native screen that chooses its delegate by how the module's bundle is stored: when
 * BundleManager reports it unpacked, the unpack delegate also receives the bundle file path from
 * RNManager; otherwise the standard delegate is used.
 */
package com.lanvitor.android.sdk.naughty.activity;

import com.facebook.react.ReactActivityDelegate;
import com.lanvitor.android.jarvis.rn.bundle.manager.BundleManager;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.core.SCRNActivityDelegate;
import com.lanvitor.android.sdk.naughty.core.SCRNUnpackActivityDelegate;

public class SCRNActivity extends SCRNBaseActivity {
    @Override
    public ReactActivityDelegate createReactActivityDelegate() {
        // Resolved before the branch, although only the unpack delegate uses it.
        String jsBundleFile = RNManager.getInstance().getJSBundleFile(getMainComponentName());
        if (BundleManager.isBundleFileUnpack(getMainComponentName())) {
            return new SCRNUnpackActivityDelegate(this, getMainComponentName(), getProps(),
                    jsBundleFile);
        } else {
            return new SCRNActivityDelegate(this, getMainComponentName(), getProps());
        }
    }
}
