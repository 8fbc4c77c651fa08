/*
 * A fragment that embeds a JarvisWebviewFragment as a child inside a container padded by the
 * status bar height. The child is configured from the host activity's intent. Each time it becomes
 * visible or resumes, it reapplies a transparent, dark-mode status bar and a fullscreen layout.
 * Unlike HomeActivity's builder, it takes bundleName from the intent, defaults refresh to true and
 * forces only nav "enable" to false.
 */
package com.lanvitor.matador.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.navigation.util.StatusBarUtil;
import com.lanvitor.android.sdk.config.SCConfig;

import java.util.HashMap;

public class HomeFragment extends Fragment {

    public static final String TAG = HomeFragment.class.getName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible is handled. onResume calls this with false, so the same
        // styling is also applied on resume.
        if (!hidden) {
            StatusBarUtil.setTransparentForImageViewInFragment(getActivity(), null);
            StatusBarUtil.setDarkMode(getActivity());
            // These flags let content draw under the status bar, which is why the container gets
            // top padding in onViewCreated.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        onHiddenChanged(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View container = view.findViewById(R.id.fragment_home_container);
        // The top padding equals the status bar height, so the web content starts below the status
        // bar.
        container.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()),0,0);

        JarvisWebviewFragment webviewFragment = createWebFragment();
        // A fragment found by tag is already added, for example one restored by the child manager,
        // so adding it again is skipped.
        if (webviewFragment.isAdded()) return;
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_home_fragment_container_view, webviewFragment, JarvisWebviewFragment.class.getName())
                .commit();
    }

    public final JarvisWebviewFragment createWebFragment() {
        // Searches the child fragment manager, not the activity's, so it never finds a fragment
        // HomeActivity added.
        JarvisWebviewFragment fragment = (JarvisWebviewFragment) getChildFragmentManager().findFragmentByTag(JarvisWebviewFragment.class.getName());
        if (fragment != null) return fragment;

        Intent intent = getActivity().getIntent();
        intent.getStringExtra("url");
        String towerUrl = intent.getStringExtra("Tower_EXTRA_URL");
        HashMap<String, Object> nav = (HashMap<String, Object>) intent.getSerializableExtra("nav");
        String bundleName = intent.getStringExtra("bundleName");

        // Refresh defaults to true here, unlike HomeActivity, which defaults to false.
        boolean refreshEnable = intent.getBooleanExtra("refreshEnable", true);
        String refreshProtocol = intent.getStringExtra("refreshProtocol");

        int routerId = intent.getIntExtra("__RouterId__", -1);
        boolean autoPlay = intent.getBooleanExtra("autoPlay", false);

        intent.getStringArrayListExtra("notificationNames");

        if (nav == null) nav = new HashMap<>();
        nav.put("enable", false);

        // The new fragment is only built here; onViewCreated is the caller that adds it.
        fragment = JarvisWebviewFragment.newInstance(
                SCConfig.with().getHostMap().get("cheniu-order") + "/#/",
                towerUrl, nav, bundleName, refreshEnable, refreshProtocol, autoPlay, routerId);


        return fragment;
    }
}
