/*
 * Hosts a React Native screen inside a fragment, running a shared common bundle first and then the
 * component's bundle file, whose path RNManager resolves from the component name. The constructor
 * builds a dedicated host and registers it with RNManager for the fragment's activity.
 * onCreateView inflates a frame layout, then loadApp creates the root view at once and registers a
 * context listener that runs the component bundle and starts the app. The view is attached before
 * JavaScript is ready, and the layout's progress view is handed to the root view.
 */
package com.lanvitor.android.sdk.naughty.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.lanvitor.android.sdk.naughty.R;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.activity.SCReactFragment;

import java.util.List;

public class SCRNUnpackFragmentDelegate extends ReactFragmentDelegate {
    @Nullable
    public ReactRootView mReactRootView;

    public ReactNativeHost mReactNativeHost;

    /**
     * Asset served as the first script run in each new React context.
     */
    public static final String ASSET_PATH_UNPACK_COMMON_PACKAGE = "bundle/common/index.android.common.61.bundle";

    /**
     * Resolved once in the constructor, from the main component name.
     */
    public String mBundlePath;

    public SCRNUnpackFragmentDelegate(@Nullable SCReactFragment fragment, @Nullable String mainComponentName, String props) {
        super(fragment, mainComponentName, props);
        mBundlePath = RNManager.getInstance().getJSBundleFile(mainComponentName);
        mReactNativeHost = new SCRNHost(RNManager.getApplication()) {
            @Override
            public List<ReactPackage> getPackages() {
                return RNManager.getReactPackages();
            }

            @Override
            public boolean getUseDeveloperSupport() {
                return RNManager.isDev();
            }

            @Nullable
            @Override
            public String getBundleAssetName() {
                return ASSET_PATH_UNPACK_COMMON_PACKAGE;
            }
        };
        RNManager.getInstance().setReactNativeFragmentHost(mReactNativeHost, fragment.getActivity());
    }

    @Override
    public ReactRootView createRootView() {
        return new SCFragmentReactRootView(getContext());
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void loadApp() {
        loadApp(getMainComponentName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated frame holds the progress view from the layout; the React root view is added
        // over it below.
        FrameLayout fragmentRootView = (FrameLayout) inflater.inflate(
                R.layout.naughty_view_fragment_main,
                container,
                false);
        View loadView = fragmentRootView.findViewById(R.id.layout_progress);
        // Sets mReactRootView synchronously, so the view exists for the lines below even though
        // the app starts later.
        loadApp();
        if (mReactRootView instanceof SCFragmentReactRootView) {
            ((SCFragmentReactRootView) mReactRootView).setLoadedView(loadView);
        }
        fragmentRootView.addView(mReactRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return fragmentRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, then this host is removed from RNManager.
        RNManager.getInstance().clearReactNativeHost(getReactNativeHost());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this host again for the activity, since another screen may have replaced it
        // while this fragment was paused.
        RNManager.getInstance().setReactNativeFragmentHost(getReactNativeHost(), getPlainActivity());
    }

    @Override
    public void loadApp(String appKey) {
        // Prevents a second root view and a second listener for the same fragment.
        if (mReactRootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }
        mReactRootView = createRootView();
        ReactInstanceManager manager = mReactNativeHost.getReactInstanceManager();
        // the module bundle is loaded on top of the common bundle once the context is ready
        manager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                // The component bundle runs in the same context as the common bundle before the
                // app starts, so it can use what the common bundle defined.
                context.getCatalystInstance().loadScriptFromFile(mBundlePath, mBundlePath, false);
                mReactRootView.startReactApplication(
                        getReactNativeHost().getReactInstanceManager(),
                        appKey,
                        getLaunchOptions());
            }
        });
        // Only starts the context creation; the listener above does the rest once initialization
        // finishes.
        mReactNativeHost.getReactInstanceManager().createReactContextInBackground();
    }
}
