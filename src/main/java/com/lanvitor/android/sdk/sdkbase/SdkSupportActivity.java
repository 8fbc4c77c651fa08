/*
 * Forwards this activity's input events and lifecycle callbacks to the notifier from
 * ActivityEventDelegate.getNotifier(), so subclasses report to it without extra code; the notifier
 * may replace or drop key and touch events before normal dispatch.
 */
package com.lanvitor.android.sdk.sdkbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * activity中转类，将activity事件转发给ActivityEventDelegate的通知者。
 */
public abstract class SdkSupportActivity extends AppCompatActivity {
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A null result drops the event: true is returned as if handled and super never sees it;
        // otherwise the returned, possibly replaced, event is dispatched.
        KeyEvent newEvent = ActivityEventDelegate.getNotifier().onDispatchingKeyEvent(this, event);
        return newEvent == null || super.dispatchKeyEvent(newEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MotionEvent newEv = ActivityEventDelegate.getNotifier().onDispatchingTouchEvent(this, ev);
        return newEv == null || super.dispatchTouchEvent(newEv);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityEventDelegate.getNotifier().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The notifier is told after super.onCreate, so listeners see an already created activity.
        super.onCreate(savedInstanceState);
        ActivityEventDelegate.getNotifier().onActivityCreating(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Listeners are told before super.onDestroy runs, while the activity is still intact.
        ActivityEventDelegate.getNotifier().onActivityDestroying(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        ActivityEventDelegate.getNotifier().onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }
}
