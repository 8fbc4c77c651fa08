/*
 * Finds the web fragment that should receive a message, then hands a route name and parameters to
 * BridgeProcessor for that fragment's WebView. A fragment argument that is a JarvisWebviewFragment
 * takes priority. Otherwise the context is tried first as a JarvisWebviewActivity, then as any
 * FragmentActivity whose fragment manager is searched. Nothing is sent if no fragment is found or
 * FragmentUtil reports it is not alive.
 */
package com.lanvitor.android.jarvis.webview.core.operation;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvitor.android.jarvis.webview.connectors.BridgeProcessor;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewActivity;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.util.FragmentUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送Jockey单独功能类
 */
public class JarvisWebviewJokeyOperation {
    /**
     * 发送Jockey
     *
     * @param context 可以是JarvisWebviewActivity或者FragmentActivity（需要有JarvisWebviewFragment的）
     * @param router H5消息路由id
     * @param params 参数
     * @param fragment 指定的{@link JarvisWebviewFragment}，不是时根据context查找
     */
    public static void sendJockey(Context context, String router, Map<String, Object> params, Object fragment) {
        //根据对象来获取
        JarvisWebviewFragment jarvisWebviewFragment = null;
        if (fragment instanceof JarvisWebviewFragment) {
            jarvisWebviewFragment = (JarvisWebviewFragment) fragment;
        } else if (context instanceof JarvisWebviewActivity) {
            jarvisWebviewFragment = ((JarvisWebviewActivity) context).getJarvisWebviewFragment();
        } else if (context instanceof FragmentActivity) {
            jarvisWebviewFragment = getJarvisWebviewFragment((FragmentActivity) context);
        }

        if (FragmentUtil.isFragmentAlive(jarvisWebviewFragment)) {
            // Caller params are copied into a new map, so a null params still sends an empty map
            // and the caller's own map is not the one passed on.
            Map<String, Object> bridgeParams = new HashMap<>();
            if (params != null) {
                bridgeParams.putAll(params);
            }
            BridgeProcessor.getInstance().sendBridge(jarvisWebviewFragment.getWebView(), router, bridgeParams);
        }
    }

    /**
     * 获取jarvisWebviewFragment
     */
    private static JarvisWebviewFragment getJarvisWebviewFragment(FragmentActivity activity) {
        // Only fragments added to the activity's support fragment manager are checked, not their
        // child fragments. The first match in list order is returned, or null if there is none.
        List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof JarvisWebviewFragment) {
                return (JarvisWebviewFragment) fragment;
            }
        }
        return null;
    }
}
