/*
 * Receives native route entries as name and data pairs, plus a completion signal.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager.callback;

/**
 * 模块声明的原生路由
 */
public interface NativeRouterCallback {
    void handleData(String name, String data);

    void onComplete();
}
