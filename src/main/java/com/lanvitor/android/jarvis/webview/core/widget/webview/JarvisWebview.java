/*
 * A WebView subclass that applies a fixed settings profile when constructed and installs its own
 * WebChromeClient. Page start, finish, progress, title and error events go out to a list of
 * registered page callbacks, while file choosing, full-screen views, console messages, scrolling
 * and URL overrides go to optional listeners. Its WebViewClient is created as a field, but this
 * class never installs it; getJockeyWebViewClient exposes it to whoever does. Through that client,
 * requests are answered first by a RequestIntercept, then by BundleManager's local responses, and
 * only then by the network. Non-HTTP URLs are launched as browsable intents, and a script tag is
 * injected after each finished page.
 */
package com.lanvitor.android.jarvis.webview.core.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.lanvitor.android.jarvis.webview.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.webview.connectors.JarvisWebviewConfig;
import com.lanvitor.android.jarvis.webview.core.widget.webview.callback.JarvisWebviewPageCallback;
import com.lanvitor.android.jarvis.webview.core.widget.webview.listener.ChooseFileListener;
import com.lanvitor.android.jarvis.webview.core.widget.webview.listener.ConsoleMessageListener;
import com.lanvitor.android.jarvis.webview.core.widget.webview.listener.OnCustomViewCallback;
import com.lanvitor.android.jarvis.webview.core.widget.webview.listener.OnJarvisWebviewScrollListener;
import com.lanvitor.android.jarvis.webview.core.widget.webview.listener.OnJarvisWebviewShouldOverrideUrlLoadingListener;
import com.lanvitor.android.jarvis.webview.core.widget.webview.listener.OnLoadUrlListener;
import com.lanvitor.android.jarvis.webview.util.LogUtil;
import com.lanvitor.android.jarvis.webview.util.StringUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/****
 * 继承与WebView
 **/

public class JarvisWebview extends WebView {

    /**
     * Log tag used when no console listener is set.
     */
    public static final String TAG = JarvisWebview.class.getSimpleName();

    // WebView初始化需要
    public Context context;
    // 自定义WebView有We事件List
    public List<JarvisWebviewPageCallback> pageCallbacks = new ArrayList<>();
    public OnLoadUrlListener onLoadUrlListener;
    public OnCustomViewCallback customViewCallback;
    public OnJarvisWebviewScrollListener scrollListener;
    public OnJarvisWebviewShouldOverrideUrlLoadingListener shouldOverrideUrlLoadingListener;
    public ChooseFileListener chooseFileListener;
    public RequestIntercept requestIntercept;
    public ConsoleMessageListener consoleMessageListener;
    /**
     * Combined with the scroll position in canPullDown; setting it false disables pull-down
     * whatever the position.
     */
    public boolean canPullDownFlag = true;

    public JarvisWebview(Context context) {
        super(context);
        // init runs after the super constructor, so the settings apply to a fully built WebView;
        // the two-argument constructor reaches it through the three-argument one.
        init(context);
    }

    public JarvisWebview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JarvisWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scroll changes are forwarded after the default handling, with the same current and old
        // offsets.
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public void destroy() {
        // Callbacks are cleared after destroy so no later event reaches them.
        super.destroy();
        pageCallbacks.clear();
    }

    public void addPageCallback(JarvisWebviewPageCallback pageCallback) {
        // Null is ignored. Duplicates are not checked, so a callback added twice receives each
        // event twice.
        if (pageCallback != null) {
            pageCallbacks.add(pageCallback);
        }
    }

    public void removePageCallback(JarvisWebviewPageCallback pageCallback) {
        if (pageCallback != null) {
            // List.remove drops only the first matching occurrence.
            pageCallbacks.remove(pageCallback);
        }
    }

    public void removeAllPageCallBack() {
        pageCallbacks.clear();
    }

    public void setAutoPlay(boolean auto) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // auto = true removes the user-gesture requirement for media playback; below API 17
            // the call does nothing.
            this.getSettings().setMediaPlaybackRequiresUserGesture(!auto);
        }
    }

    public final boolean hasPageCallbacks() {
        return pageCallbacks != null && pageCallbacks.size() > 0;
    }

    public void setOnJarvisWebviewScrollListener(OnJarvisWebviewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setChooseFileListener(ChooseFileListener chooseFileListener) {
        this.chooseFileListener = chooseFileListener;
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDownFlag = canPullDown;
    }

    public boolean canPullDown() {
        // True only when pull-down is enabled and the page is at its top. For example, scrollY of
        // 120 gives false even with the flag set.
        return canPullDownFlag && (getScrollY() == 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void init(Context context) {
        // Stores the construction context, which shouldOverrideUrlLoading later uses to start
        // external activities.
        this.context = context;

        configureSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureSettings() {
        // 1. 设置自定义属性
        this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        // Hides horizontal scrollbars and turns off over-scroll glow.
        this.setHorizontalScrollBarEnabled(false);
        this.setOverScrollMode(OVER_SCROLL_NEVER);

        // 2. 设置布局参数
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        // Fills the parent by default; a layout that adds this view with its own params replaces
        // these.
        this.setLayoutParams(params);

        // 3. 配置 Settings
        WebSettings webSettings = this.getSettings();

        // 开启 JavaScript 支持
        webSettings.setJavaScriptEnabled(true);
        // JavaScript may open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置支持文件访问
        webSettings.setAllowFileAccess(true);

        // 开启 DOM storage
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // 设置缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // 设置 WebView 窗口，调整到适合手机屏幕
        webSettings.setUseWideViewPort(true);
        // 设置加载进来的页面自适应手机屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        // 不允许 file scheme URL 中的 JavaScript 访问其他 file scheme URL
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 设置是否允许 file scheme URL 中执行跨域访问操作
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // 设置是否开启自动调整 WebView 文字大小功能
        if(!JarvisWebviewConfig.getDefault().isEnableTextAutoAdjust()){
            // Fixing text zoom at 100 keeps page text at its declared size whatever the system
            // font scale, unless the config enables auto adjustment.
            webSettings.setTextZoom(100);
        }

        // 设置是否允许 WebView 访问 Content Provider
        webSettings.setAllowContentAccess(true);

        // 设置 WebChromeClient
        this.setWebChromeClient(webChromeClient);

        // 设置混合内容的支持模式 (默认 Lollipop 之后被阻止)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure subresources load on an HTTPS page, since
            // mixed content is blocked by default from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 请求聚焦
        this.requestFocus();
    }

    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 导航变化
            if (onLoadUrlListener != null) {
                onLoadUrlListener.onChange(url);
            }
            // 页面开始加载
            if (hasPageCallbacks()) {
                for (JarvisWebviewPageCallback pageCallback : pageCallbacks) {
                    pageCallback.onPageStarted(url);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The script is injected after the callbacks run, on every finished load, so each
            // navigation gets its own script element.
            super.onPageFinished(view, url);
            // 页面结束加载
            if (hasPageCallbacks()) {
                for (JarvisWebviewPageCallback pageCallback : pageCallbacks) {
                    pageCallback.onPageFinished(url);
                }
            }
            // 页面加载只有就注入脚本
            loadScriptTag("https://static.example/cuckoo/dist/inject.js");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Loading is stopped before page callbacks get the error code, description and failing
            // URL.
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.instance().d("errorCode: " + errorCode + "   description: " + description + "   failingUrl: " + failingUrl);
            // 页面加载出错
            JarvisWebview.this.stopLoading();

            if (hasPageCallbacks()) {
                for (JarvisWebviewPageCallback pageCallback : pageCallbacks) {
                    pageCallback.onPageError(errorCode, description, failingUrl);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
            // 处理SSL错误：证书无效时不继续加载
            handler.cancel();
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            /** 拦截到请求地址对应的本地好资源  **/
            WebResourceResponse webResourceResponse = null;
            if (requestIntercept != null) {
                webResourceResponse = requestIntercept.intercept(view, url);
            }
            if (webResourceResponse == null) {
                webResourceResponse = BundleManager.requireLocalH5Response(url);
            }
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets WebView load the URL itself; here that applies to jockey-scheme
            // URLs, which skip every rule below.
            if (StringUtil.isJockeySchemeUri(url)) {
                return false;
            }

            if (shouldOverrideUrlLoadingListener != null) {
                // A listener that returns true stops all further handling; false continues to the
                // built-in rules.
                boolean intercepted = shouldOverrideUrlLoadingListener.intercept(view, url);
                if (intercepted) {
                    return true;
                }
            }

            // 非 http Url 判定(含 intent Url), 尝试打开 Intent 逻辑
            if(!StringUtil.isHttp(url)){
                LogUtil.instance().d("startActivity:" + url);
                try {
                    Intent intent;
                    if (StringUtil.isIntentSchemeUri(url)) {
                        // intent scheme
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } else if (StringUtil.isAppSchemeUri(url) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // app scheme
                        intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                    } else {
                        // other scheme
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    // Adding BROWSABLE and clearing the component and selector limit the launch to
                    // activities that accept browsable implicit intents, so the URL cannot target
                    // a named component.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);

                    return true;
                } catch (Exception e) {
                    // A parse failure or a missing handler is logged, and false then lets WebView
                    // attempt the URL itself.
                    LogUtil.instance().e("startActivity failed:" + url);
                }
                return false;
            }

            // 针对支付宝支付跳转
            final String PLATE_FROM_API = "platformapi";
            final String STARTAPP = "startapp";
            final String SCHEME = "scheme=";
            if (url.contains(PLATE_FROM_API) && url.contains(STARTAPP)) {
                try {
                    String[] string = url.split(SCHEME);
                    if (string.length > 1) {
                        String decodedUrl = URLDecoder.decode(string[1], "UTF-8");
                        if(decodedUrl.startsWith("alipays")){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodedUrl));
                            context.startActivity(intent);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.instance().e("JarvisWebview->shouldOverrideUrlLoading->url.contains(PLATE_FROM_API)", e.getMessage());
                    return false;
                }
                return false;
            } else {
                LogUtil.instance().d("Url: " + url);
                // A URL ending in .apk is handed to an external viewer instead of being loaded in
                // the page.
                if (url.endsWith(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Installed by configureSettings; its events reach page callbacks, the custom-view callback,
     * the console listener and the file chooser listener.
     */
    public WebChromeClient webChromeClient = new WebChromeClient() {
        // WebView 加载进度回调
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // WebView reports progress from 0 to 100, and each value is passed unchanged to every
            // page callback.
            if (hasPageCallbacks()) {
                for (JarvisWebviewPageCallback pageCallback : pageCallbacks) {
                    pageCallback.onPageProgress(newProgress);
                }
            }
        }

        // 监听 WebView 的 Title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (title == null || ("http://" + title).equals(view.getUrl()) || title.equals(view.getUrl())) {
                title = "";
            }
            if (hasPageCallbacks()) {
                for (JarvisWebviewPageCallback pageCallback : pageCallbacks) {
                    pageCallback.onPageTitle(title);
                }
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Full-screen views go to the custom view callback when one is set; otherwise the
            // default handling applies.
            if (customViewCallback != null) {
                customViewCallback.onShowCustomView(view, callback);
            } else {
                super.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (customViewCallback != null) {
                customViewCallback.onHideCustomView();
            } else {
                super.onHideCustomView();
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // A listener's return value is passed straight to WebView. Without a listener,
            // non-empty messages are logged and true marks the message as handled.
            if (consoleMessageListener != null) {
                return consoleMessageListener.onConsoleMessage(consoleMessage);
            }
            String message = consoleMessage.message();
            if (!TextUtils.isEmpty(message)) {
                Log.d(TAG, "ConsoleMessage: " + message);
            }
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // Without a listener the default implementation is used, which does not handle the
            // request.
            if (chooseFileListener != null) {
                return chooseFileListener.onShowFileChooser(webView, valueCallback, fileChooserParams);
            }
            return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }

        /******
         * 兼容性使用，API < 21 使用
         *******/
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (chooseFileListener != null) {
                chooseFileListener.openFileChooser(uploadMsg, acceptType, capture);
            }
        }
    };

    public final void loadScriptTag(String scriptUrl) {
        // Builds JavaScript that creates a script element with the given src and appends it to
        // document.body. It runs through a javascript: URL in the current page, so it needs a
        // loaded document with a body.
        StringBuilder sb1 = new StringBuilder();
        sb1.append("var scinject = document.createElement(\"script\");");
        sb1.append("scinject.src=\"" + scriptUrl + "\";");
        sb1.append("document.body.appendChild(scinject);");
        loadUrl("javascript:" + sb1.toString());
    }

    public void setConsoleMessageListener(ConsoleMessageListener consoleMessageListener) {
        this.consoleMessageListener = consoleMessageListener;
    }

    public void setOnLoadUrlListener(OnLoadUrlListener onLoadUrlListener) {
        this.onLoadUrlListener = onLoadUrlListener;
    }

    public void setCustomViewCallback(OnCustomViewCallback customViewCallback) {
        this.customViewCallback = customViewCallback;
    }

    public void setOnShouldOverrideUrlLoadingListener(OnJarvisWebviewShouldOverrideUrlLoadingListener shouldOverrideUrlLoadingListener) {
        this.shouldOverrideUrlLoadingListener = shouldOverrideUrlLoadingListener;
    }

    public void setRequestIntercept(RequestIntercept requestIntercept) {
        this.requestIntercept = requestIntercept;
    }

    /**
     * Returning null from intercept means "not handled" and lets BundleManager and then the
     * network answer the request.
     */
    public interface RequestIntercept {

        WebResourceResponse intercept(WebView view, String url);

    }

    /**
     * Exposes the client so it can be installed on this view; until then none of its URL, error or
     * request handling runs.
     */
    public WebViewClient getJockeyWebViewClient() {
        return this.webViewClient;
    }

}
