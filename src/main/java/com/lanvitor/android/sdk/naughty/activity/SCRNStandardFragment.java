/*
 * Hosts a React Native module in a fragment and notifies JavaScript through
 * RCTNativeAppEventEmitter when the screen resumes or stops. Both the Builder and newInstance put
 * the module name and props into the fragment arguments, which the parent class reads in onCreate
 * before it calls createReactDelegate. That call picks a delegate type by whether BundleManager
 * reports the module's bundle file as unpacked. On destroy, the YogaNodePool is cleared after the
 * parent's teardown has run.
 */
package com.lanvitor.android.sdk.naughty.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.facebook.react.uimanager.YogaNodePool;
import com.lanvitor.android.jarvis.rn.bundle.manager.BundleManager;
import com.lanvitor.android.sdk.naughty.core.ReactFragmentDelegate;
import com.lanvitor.android.sdk.naughty.core.SCRNFragmentDelegate;
import com.lanvitor.android.sdk.naughty.core.SCRNUnpackFragmentDelegate;

public class SCRNStandardFragment extends SCReactFragment {

    /**
     * Event names emitted to JavaScript with a null payload; listeners there must use exactly
     * these strings.
     */
    public static final String APPEAR = "AppearAction";
    public static final String DISAPPEAR = "DisappearAction";

    public static SCRNStandardFragment newInstance(String module, String props){
        SCRNStandardFragment fragment = new SCRNStandardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODULE_NAME, module);
        args.putString(ARG_PROPS_NAME, props);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public ReactFragmentDelegate createReactDelegate(String module, String props) {
        // Called from the parent's onCreate with the arguments already read, so the unpack check
        // sees the module name that was passed to newInstance.
        if (BundleManager.isBundleFileUnpack(module)){
            return new SCRNUnpackFragmentDelegate(this, module, props);
        } else {
            return new SCRNFragmentDelegate(this, module, props);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the delegate's own onDestroy has finished before the pool
        // returned by YogaNodePool.get() is cleared.
        YogaNodePool.get().clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The appear event is sent only when the host already has an instance and that instance
        // has a current context; otherwise nothing is emitted for this resume.
        if (getReactNativeHost().hasInstance()) {
            ReactContext reactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
            if (reactContext != null){
                reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit(APPEAR,null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onResume, but it is tied to onStop rather than onPause, so the disappear event
        // follows the pause that the delegate has already handled.
        if (getReactNativeHost().hasInstance()) {
            ReactContext reactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
            if (reactContext != null){
                reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit(DISAPPEAR,null);
            }
        }
    }

    /**
     * Fluent alternative to newInstance; if the module name is left null, the fragment's onCreate
     * throws IllegalStateException.
     */
    public static class Builder{
        public String mModuleName = null;
        public String mProps = null;

        public Builder setModuleName(String moduleName){
            this.mModuleName = moduleName;
            return this;
        }

        public Builder setProps(String props){
            this.mProps = props;
            return this;
        }

        public SCRNStandardFragment build(){
            return newInstance(mModuleName,mProps);
        }
    }

}
