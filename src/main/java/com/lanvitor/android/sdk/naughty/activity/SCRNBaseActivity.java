/*
 * Base React Native activity that takes the module to run and its props from intent extras,
 * falling back to RNManager's defaults. onCreate shows a splash screen and starts page timing
 * before ReactActivity's own setup, then applies the orientation named by the KEY_ORIENTATION
 * extra. Resume and stop emit AppearAction and DisappearAction to JS when a React context exists,
 * and onPause hides the splash.
 */
package com.lanvitor.android.sdk.naughty.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.facebook.react.uimanager.YogaNodePool;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.util.PerformanceBuryManager;
import com.lanvitor.android.sdk.naughty.util.SplashScreen;

import java.util.Map;

public class SCRNBaseActivity extends ReactActivity {
    public static final String PORTRAIT = "portrait";
    public static final String LANDSCAPE = "landscape";
    public static final String ROTATE = "rotate";

    public static final String APPEAR = "AppearAction";
    public static final String DISAPPEAR = "DisappearAction";

    public static final String STATE_MODULE = "STATE_MODULE";
    public static final String STATE_PROPS = "STATE_PROPS";

    public Map<String, Object> mProps;
    public String cName;

    // ReactActivity builds its delegate in its constructor, before an intent is attached
    private String getExtra(String key) {
        return getIntent() == null ? null : getIntent().getStringExtra(key);
    }

    @Override
    public String getMainComponentName() {
        return getModule();
    }

    public String getModule() {
        // An absent or empty STATE_MODULE extra falls back to RNManager's component name.
        if (TextUtils.isEmpty(getExtra(STATE_MODULE))) {
            return RNManager.getInstance().getComponentName();
        } else {
            return getExtra(STATE_MODULE);
        }
    }

    public String getProps() {
        if (TextUtils.isEmpty(getExtra(STATE_PROPS))) {
            // Props are always returned as a JSON string; the fallback serializes RNManager's
            // props with fastjson.
            return JSON.toJSONString(RNManager.getInstance().getProps());
        } else {
            return getExtra(STATE_PROPS);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 启动白屏逻辑
        SplashScreen.show(this, false);
        // 页面计时逻辑
        PerformanceBuryManager.getInstance().onActivityCreate(this, getModule(), getProps());
        // Splash and timing calls are placed before this call so they start before ReactActivity's
        // onCreate runs its delegate.
        super.onCreate(savedInstanceState);

        // A missing or portrait value locks portrait, landscape locks landscape, and rotate
        // follows the sensor; any other value leaves the orientation unchanged.
        String orientation = getIntent().getStringExtra("KEY_ORIENTATION");

        if (TextUtils.isEmpty(orientation) || TextUtils.equals(orientation, PORTRAIT)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (TextUtils.equals(orientation, LANDSCAPE)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (TextUtils.equals(orientation, ROTATE)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the shared Yoga node pool is cleared once the React views
        // are torn down.
        YogaNodePool.get().clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 消除启动白屏
        SplashScreen.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // hasInstance is checked first so resuming never forces a React instance to be created;
        // while the context is still null, no event is sent.
        if (getReactNativeHost().hasInstance()) {
            ReactContext reactContext = getReactNativeHost()
                    .getReactInstanceManager().getCurrentReactContext();
            if (reactContext != null) {
                reactContext.getJSModule(RCTNativeAppEventEmitter.class)
                        .emit(APPEAR, null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same guard as onResume, sending the disappear event when the screen is no longer
        // visible.
        if (getReactNativeHost().hasInstance()) {
            ReactContext reactContext = getReactNativeHost()
                    .getReactInstanceManager().getCurrentReactContext();
            if (reactContext != null) {
                reactContext.getJSModule(RCTNativeAppEventEmitter.class)
                        .emit(DISAPPEAR, null);
            }
        }
    }
}
