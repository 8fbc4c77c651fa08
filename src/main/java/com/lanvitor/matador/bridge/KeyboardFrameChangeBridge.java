/*
 * Bridge that, once a web page subscribes, watches layouts of the activity's decor view and sends
 * a KeyboardFrameChangeEvent to the page on every layout pass. It infers the keyboard from the
 * visible display frame shrinking below the height seen on the first pass. Each fragment keeps one
 * layout listener in layoutListeners; a resubscribe replaces it, and the fragment's destruction
 * removes it.
 */
package com.lanvitor.matador.bridge;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

import java.util.HashMap;
import java.util.Map;

public class KeyboardFrameChangeBridge extends JarvisWebviewJsBridge<Void, Map> {
    /**
     * Baseline height from the first layout after the first subscription. It is shared by every
     * fragment using this bridge instance and is never reset.
     */
    public int initialFrameHeight;
    public int keyboardHeight;
    public int lastFrameHeight;
    /**
     * One listener per subscribed fragment: a repeated subscribe replaces it, and the fragment's
     * destroy removes it.
     */
    public final Map<JarvisWebviewFragment, ViewTreeObserver.OnGlobalLayoutListener> layoutListeners = new HashMap<>();

    @Override
    public void onTriggered(JarvisWebviewFragment fragment, String url, Void aVoid, JsToNativeCallBack<Map> jsToNativeCallBack) {
        View activityRootView = fragment.getActivity().getWindow().getDecorView();

        // A resubscribe swaps listeners. Only the first subscribe for a fragment adds the destroy
        // observer, so observers do not pile up.
        ViewTreeObserver.OnGlobalLayoutListener old = layoutListeners.get(fragment);
        if (old != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(old);
        } else {
            fragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListeners.remove(fragment));
                }
            });
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
            final Map<String, Object> map = new HashMap<>();
            Rect r = new Rect();
            activityRootView.getWindowVisibleDisplayFrame(r);
            int newFrameHeight = r.height();

            // The first pass records the baseline and sends an empty map, as does any pass where
            // the height did not change.
            if (initialFrameHeight == 0) {
                initialFrameHeight = newFrameHeight;
                lastFrameHeight = newFrameHeight;
            } else if (lastFrameHeight != newFrameHeight) {
                lastFrameHeight = newFrameHeight;

                if (newFrameHeight < initialFrameHeight) {
                    // For example, a baseline of 2000 and a visible height of 1200 give
                    // keyboardHeight 800, sent as begin 2000 and end 800.
                    keyboardHeight = initialFrameHeight - newFrameHeight;
                    map.put("keyboardBeginFrame", initialFrameHeight);
                    map.put("keyboardEndFrame", keyboardHeight);
                    map.put("keyboardShow", true);
                    Log.i("键盘高度", map.toString());
                } else {
                    // On hiding, begin is the last keyboard height and end is the baseline.
                    map.put("keyboardBeginFrame", keyboardHeight);
                    map.put("keyboardEndFrame", initialFrameHeight);
                    map.put("keyboardShow", false);
                    Log.i("键盘高度", map.toString());
                }
            }

            fragment.getJockey().send("KeyboardFrameChangeEvent", fragment.getWebView(), map);
        };
        layoutListeners.put(fragment, listener);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);


    }

    @Override
    public String nameOfBridge() {
        return "SubscribeKeyboardFrameChangeEvent";
    }
}
