/*
 * Hosts a single JarvisWebviewFragment. onCreate inflates the layout, then initFromIntent decodes
 * the extras written by JarvisWebviewInitiator and creates the fragment, and back presses and
 * activity results are forwarded to that fragment. When the nav map asks for a translucent status
 * bar, an AndroidBug5497Workaround is attached to the content view and is detached in onDestroy.
 */
package com.lanvitor.android.jarvis.webview.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.jarvis.webview.R;
import com.lanvitor.android.jarvis.webview.util.AndroidBug5497Workaround;
import com.lanvitor.android.router.core.Router;

import java.util.ArrayList;
import java.util.HashMap;

public final class JarvisWebviewActivity extends AppCompatActivity {

    public JarvisWebviewFragment fragment;
    public boolean translucent = false;
    public boolean popGestureEnabled = true;

    public AndroidBug5497Workaround workaround;

    /**
     * super is not called, so the fragment alone decides how to go back. With popGestureEnabled
     * false or no fragment yet, the back key does nothing.
     */
    @Override
    public void onBackPressed() {
        if (popGestureEnabled && fragment != null) {
            fragment.backPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jarvis_webview_activity_layout);
        // initFromIntent must run before the translucent check, because it is what sets that flag
        // from the nav map.
        initFromIntent();
        if (translucent) {
            View contentView = findViewById(R.id.ll_content);
            workaround = new AndroidBug5497Workaround(JarvisWebviewActivity.this, contentView);
        }
    }

    public final void initFromIntent() {
        String url = getIntent().getStringExtra("url");
        String url_tag = getIntent().getStringExtra("Tower_" + "EXTRA_URL");

        HashMap nav = (HashMap) getIntent().getSerializableExtra("nav");
        // The flag may arrive as a String or a Boolean: "TRUE" parses to true and "yes" to false.
        // Any other type, or a null value, throws inside the try and falls back to false.
        if (nav != null && nav.containsKey("translucentStatusAndTitle")) {
            try {
                Object obj = nav.get("translucentStatusAndTitle");
                if (obj instanceof String) {
                    translucent = Boolean.parseBoolean((String) obj);
                } else {
                    translucent = (Boolean) obj;
                }
            } catch (Exception e) {
                translucent = false;
            }

        }

        String bundleName = getIntent().getStringExtra("bundleName");
        boolean refreshEnable = getIntent().getBooleanExtra("refreshEnable", false);
        String refreshProtocol = getIntent().getStringExtra("refreshProtocol");

        // The id is passed to the fragment here and read from the Intent again in onDestroy, so
        // both see the same value.
        int routerCallbackId = getIntent().getIntExtra("__RouterId__", -1);

        boolean autoPlay = getIntent().getBooleanExtra("autoPlay", false);

        ArrayList<String> notificationNames = getIntent().getStringArrayListExtra("notificationNames");

        try {
            // The initiator stores this extra as a Boolean, for which getStringExtra gives null,
            // so the boolean branch normally decides. A String "false" from other callers is
            // parsed instead, and a missing extra defaults to true.
            String popGestureRecognizerStr = getIntent().getStringExtra("h5PopGestureRecognizer");
            if (!TextUtils.isEmpty(popGestureRecognizerStr)) {
                popGestureEnabled = Boolean.parseBoolean(popGestureRecognizerStr);
            } else {
                popGestureEnabled = getIntent().getBooleanExtra("h5PopGestureRecognizer", true);
            }
        } catch (Exception e) {
            popGestureEnabled = getIntent().getBooleanExtra("h5PopGestureRecognizer", true);
        }

        // A recreated activity gets its fragment back from the saved state.
        fragment = (JarvisWebviewFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // Only a fresh start builds a new fragment from the extras, which keeps a second fragment
        // from being stacked in fl_content after recreation.
        if (fragment == null) {
            fragment = JarvisWebviewFragment.newInstance(url, url_tag, nav, bundleName, refreshEnable, refreshProtocol, autoPlay, notificationNames, routerCallbackId);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workaround != null) {
            workaround.detachContext();
        }
        // -1 means the page was opened without a router id. A page destroyed to be recreated
        // still answers through the callback.
        int routerCallbackId = getIntent().getIntExtra("__RouterId__", -1);
        if (routerCallbackId != -1 && !isChangingConfigurations()) {
            Router.removeCallback(routerCallbackId);
        }
    }

    /**
     * Returns null until initFromIntent has run.
     */
    public JarvisWebviewFragment getJarvisWebviewFragment() {
        return fragment;
    }
}
