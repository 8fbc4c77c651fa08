/*
 * Debug React Native screen that always runs with developer support on, through its own host whose
 * packages come from RNManager, and logs how long the base onCreate took.
 */
package com.lanvitor.android.sdk.naughty.activity;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactPackage;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.core.SCRNActivityDelegate;
import com.lanvitor.android.sdk.naughty.core.SCRNHost;
import com.lanvitor.android.sdk.naughty.util.RNUtils;

import java.util.List;

public class SCRNDebugActivity extends SCRNBaseActivity {

    @Override
    public ReactActivityDelegate createReactActivityDelegate() {
        // A new SCRNHostImpl is built for each delegate, rather than reusing another host.
        return new SCRNActivityDelegate(this, getMainComponentName(), getProps(), new SCRNHostImpl(RNManager.getApplication()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // currentThreadTimeMillis counts this thread's CPU time, not wall-clock time, so waiting
        // and work on other threads are left out of the logged figure.
        long start = SystemClock.currentThreadTimeMillis();
        super.onCreate(savedInstanceState);
        long end = SystemClock.currentThreadTimeMillis();
        RNUtils.log("渲染时间:" + (end - start) + "ms");
    }

    /**
     * Host with developer support forced on; its private constructor means only this activity
     * creates it.
     */
    public static class SCRNHostImpl extends SCRNHost {

        private SCRNHostImpl(Application application) {
            super(application);
        }

        @Override
        public boolean getUseDeveloperSupport() {
            return true;
        }

        @Override
        public List<ReactPackage> getPackages() {
            return RNManager.getReactPackages();
        }
    }
}
