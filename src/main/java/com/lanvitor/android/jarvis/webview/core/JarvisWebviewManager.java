/*
 * Process-wide singleton that holds a reference count and a list of page callbacks, and exposes
 * one dispatcher callback that fans each page event out to every registered callback. Each static
 * helper first checks that the fragment is alive. If it is not, the helper returns null or does
 * nothing.
 */
package com.lanvitor.android.jarvis.webview.core;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lanvitor.android.jarvis.webview.core.widget.webview.callback.JarvisWebviewPageCallback;
import com.lanvitor.android.jarvis.webview.util.FragmentUtil;

import java.util.ArrayList;
import java.util.List;

public final class JarvisWebviewManager {

    public static final JarvisWebviewManager sInstance = new JarvisWebviewManager();

    public int refCount = 0;
    public List<JarvisWebviewPageCallback> pageCallbacks = new ArrayList<>();

    public static JarvisWebviewManager getInstance() {
        return sInstance;
    }

    /**
     * Null callbacks are ignored. The same callback added twice is stored twice, receives each
     * event twice and needs two removals.
     */
    public void addPageCallback(JarvisWebviewPageCallback webviewPageCallback) {
        if (webviewPageCallback != null) {
            pageCallbacks.add(webviewPageCallback);
        }
    }

    public int getRefCount() {
        return refCount;
    }

    public void incrementRefCount() {
        refCount++;
    }

    /**
     * Decrementing from 0 leaves 0 rather than -1, so unmatched decrements cannot push later
     * counts negative.
     */
    public void decrementRefCount() {
        refCount--;
        if (refCount < 0) {
            refCount = 0;
        }
    }

    public void removePageCallback(JarvisWebviewPageCallback webviewPageCallback) {
        if (webviewPageCallback != null) {
            pageCallbacks.remove(webviewPageCallback);
        }
    }

    /**
     * Each event goes to the callbacks in registration order. An exception from one callback is
     * printed and the loop moves on, so one failing callback does not stop the rest.
     */
    public JarvisWebviewPageCallback pageCallbackDispatcher = new JarvisWebviewPageCallback() {
        @Override
        public void onPageError(int errorCode, String description, String failingUrl) {
            for (JarvisWebviewPageCallback pageCallback : pageCallbacks) {
                try {
                    pageCallback.onPageError(errorCode, description, failingUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageFinished(String url) {
            for (JarvisWebviewPageCallback pageCallback : pageCallbacks) {
                try {
                    pageCallback.onPageFinished(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageProgress(int newProgress) {
            for (JarvisWebviewPageCallback pageCallback : pageCallbacks) {
                try {
                    pageCallback.onPageProgress(newProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageStarted(String url) {
            for (JarvisWebviewPageCallback pageCallback : pageCallbacks) {
                try {
                    pageCallback.onPageStarted(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageTitle(String title) {
            for (JarvisWebviewPageCallback pageCallback : pageCallbacks) {
                try {
                    pageCallback.onPageTitle(title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public JarvisWebviewPageCallback getPageCallbackDispatcher() {
        return pageCallbackDispatcher;
    }

    /**
     * Returns null when the fragment is not alive or its activity is finishing, or, on API 17 and
     * later where isDestroyed exists, already destroyed. A null activity from the fragment is
     * passed through as null.
     */
    public static Activity getActivity(Fragment fragment) {
        if (!FragmentUtil.isFragmentAlive(fragment)) {
            return null;
        }
        Activity activity = fragment.getActivity();
        if (activity != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() || activity.isFinishing())) {
            return null;
        }
        return activity;
    }

    /**
     * 获取webView当前的Url
     */
    public static String getUrl(Activity activity) {
        // Any other activity, a missing fragment or a missing web view yields an empty string
        // rather than null.
        if (activity instanceof JarvisWebviewActivity) {
            JarvisWebviewFragment jarvisWebviewFragment = ((JarvisWebviewActivity) activity).getJarvisWebviewFragment();
            if (jarvisWebviewFragment != null && jarvisWebviewFragment.getWebView() != null) {
                return jarvisWebviewFragment.getWebView().getUrl();
            }
        }
        return "";
    }

    /**
     * 使用replace方法替换Url，再执行load操作
     */
    public static void loadWithReplaceUrl(JarvisWebviewFragment fragment, String originUrl, String replaceUrl) {
        if (!FragmentUtil.isFragmentAlive(fragment)) {
            return;
        }

        String loadUrl = fragment.getLoadUrl();
        // Nothing loads if any of the three strings is empty. String.replace swaps every
        // occurrence: replacing "host1" with "host2" turns "host1/page?from=host1" into
        // "host2/page?from=host2".
        if (!TextUtils.isEmpty(loadUrl) && !TextUtils.isEmpty(originUrl) && !TextUtils.isEmpty(replaceUrl)) {
            loadUrl = loadUrl.replace(originUrl, replaceUrl);

            fragment.load(loadUrl);
        }
    }

    public static void setWebTag(JarvisWebviewFragment fragment, String webTag) {
        if (!FragmentUtil.isFragmentAlive(fragment)) {
            return;
        }
        fragment.setTag(webTag);
    }
}
