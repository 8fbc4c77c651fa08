/*
 * Fragment delegate that supplies its own React Native host, built from RNManager settings, and
 * shows the app inside a layout whose progress view stays until React Native adds its first view.
 * The host is registered with RNManager together with the fragment's activity at construction and
 * again on each resume, and it is cleared on destroy after the ReactDelegate has been destroyed.
 */
package com.lanvitor.android.sdk.naughty.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.lanvitor.android.sdk.naughty.R;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.activity.SCReactFragment;

import java.util.List;

/**
 * 类描述:RN Fragment代理类
 */
public class SCRNFragmentDelegate extends ReactFragmentDelegate{
    /**
     * This field initializer runs before the constructor body, so the host already exists when the
     * constructor registers it; the bundle file is chosen by the component name.
     */
    public ReactNativeHost mReactNativeHost = new SCRNHost(RNManager.getApplication()) {
        @Override
        public String getJSBundleFile() {
            return RNManager.getInstance().getJSBundleFile(SCRNFragmentDelegate.this.getMainComponentName());
        }

        @Override
        public List<ReactPackage> getPackages() {
            return RNManager.getReactPackages();
        }

        @Override
        public boolean getUseDeveloperSupport() {
            return RNManager.isDev();
        }
    };

    public SCRNFragmentDelegate(@Nullable SCReactFragment fragment, @Nullable String mainComponentName,String props) {
        super(fragment, mainComponentName, props);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The progress view from the layout is handed to the root view, which hides it when its
        // first child is added.
        FrameLayout mainView = (FrameLayout) inflater.inflate(R.layout.naughty_view_fragment_main, parent, false);
        View progressBar = mainView.findViewById(R.id.layout_progress);

        // loadApp must run before getReactRootView so that the root view exists; it is an
        // SCFragmentReactRootView because createRootView is overridden here.
        loadApp();

        ReactRootView reactRootView = mReactDelegate.getReactRootView();

        if (reactRootView instanceof SCFragmentReactRootView) {
            ((SCFragmentReactRootView) reactRootView).setLoadedView(progressBar);
        }

        // The root view fills the frame, stacked over the progress view that was already inflated.
        mainView.addView(reactRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RNManager.getInstance().clearReactNativeHost(getReactNativeHost());
    }

    @Override
    public void onResume() {
        super.onResume();
        RNManager.getInstance().setReactNativeFragmentHost(getReactNativeHost(), getPlainActivity());
    }
}
