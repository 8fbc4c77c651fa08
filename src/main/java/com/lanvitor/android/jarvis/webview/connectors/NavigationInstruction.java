/*
 * Receiver for page lifecycle events (start, progress percent, finish, error), a raw navigation
 * config map and title changes.
 */
package com.lanvitor.android.jarvis.webview.connectors;

import com.lanvitor.android.jarvis.webview.bridge.model.navigation.TitleBarCenter;

import java.util.Map;

/**
 * 页面状态驱动导航栏
 */
public interface NavigationInstruction {
    void updateNavigationConfig(Map nav);

    void changeTitle(TitleBarCenter center);

    void pageStart();

    void pageProgress(int percent);

    void pageFinish();

    void pageError();
}
