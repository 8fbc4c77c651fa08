/*
 * Supplies React Native with the container's own native modules: a lifecycle bridge and an
 * event-sending bridge, each built on the given React context. It adds no view managers.
 */
package com.lanvitor.android.sdk.naughty.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.lanvitor.android.sdk.naughty.module.SCCRNLifeCycleBridge;
import com.lanvitor.android.sdk.naughty.module.SCCRNModuleSendEventBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 容器自带的 JS 桥
 */
public class SCCBridgePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new list with new module instances.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new SCCRNLifeCycleBridge(reactContext));
        modules.add(new SCCRNModuleSendEventBridge(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list: this package provides no native views.
        return Collections.emptyList();
    }
}
