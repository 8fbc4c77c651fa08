/*
 * Shows one web page inside an activity, with a title bar, a progress bar and an error panel that
 * retries on tap. onCreate reads the URL from the launching intent, caches the loading and failed
 * titles, wires the views and both WebView callbacks, then calls loadUrl. loadUrl puts the screen
 * into its loading state. The WebViewClient switches to the error state when the main document
 * fails, and the WebChromeClient updates progress and title. Tapping the error panel calls loadUrl
 * again with the same URL, and back goes through page history before closing the screen.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;

public class WebViewActivity extends BaseActivity {

    /**
     * Intent extra key that start writes and onCreate reads to get the page address.
     */
    public final static String KEY_URL = "url";
    public WebView webView;
    public String mUrl;

    public TextView tv_title;
    public ViewGroup rl_error_frame;
    public ProgressBar progress_bar;
    /**
     * Both title strings are read from resources once in onCreate, before initView and loadUrl use
     * them.
     */
    public String TITLE_loading;
    public String TITLE_load_failed;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_webview);

        mUrl = getIntent().getStringExtra(KEY_URL);

        Resources resources = getResources();
        TITLE_loading = resources.getString(R.string.TITLE_loading);
        TITLE_load_failed = resources.getString(R.string.TITLE_load_failed);

        initView();
        loadUrl(mUrl);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Repeated fast taps are dropped, so one press closes the screen only once.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CommonUtils.isFastDoubleClick(view)) {
                    return;
                }
                finish();
            }
        });

        rl_error_frame = (ViewGroup) findViewById(R.id.rl_error_frame);
        // The error panel is the retry control. It reloads the URL kept in mUrl, and loadUrl
        // resets the views first.
        rl_error_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CommonUtils.isFastDoubleClick(view)) {
                    return;
                }
                loadUrl(mUrl);
            }
        });

        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        // WebChromeClient reports progress from 0 to 100, so this maximum lets the value be passed
        // straight through.
        progress_bar.setMax(100);


        webView = (WebView) findViewById(R.id.webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Sets the title from the finished page, then runs a JavaScript function on the
                // page's window object after every finished load in this WebView.
                tv_title.setText(webView.getTitle());
                webView.loadUrl("javascript:window.onCheNiuLoaded()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay in this WebView. Returning false for any other scheme
                // leaves that URL to the WebView's default handling.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    webView.loadUrl(url);
                    return true;
                }
                return false;
            }

            /**
             * @param view The WebView that is initiating the callback.
             * @param request The originating request.
             * @param error Information about the error occured.
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of images, scripts or subframes inside the page are ignored. Only a
                // failed main document switches the screen to the error panel.
                if (!request.isForMainFrame()) {
                    return;
                }
                tv_title.setText(TITLE_load_failed);
                rl_error_frame.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress_bar.setProgress(newProgress);
                // The bar hides at 100. Any lower value, such as 40 after a retry, shows it again.
                if (newProgress == 100) {
                    progress_bar.setVisibility(View.GONE);
                } else {
                    progress_bar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_title.setText(title);
            }
        });


        WebSettings webSettings = webView.getSettings();

        // Form password saving is turned off. JavaScript is turned on, which the call made in
        // onPageFinished needs.
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);//启用js
        // On API 16 and below, JavaScript interfaces with these three names are removed from the
        // WebView before any page is loaded.
        if (Build.VERSION.SDK_INT <= 16) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        webView.requestFocus();
    }

    private void loadUrl(String url) {
        // Resets the screen to its loading state on every call, so a retry after an error hides
        // the panel and shows the WebView again.
        tv_title.setText(TITLE_loading);
        rl_error_frame.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, and closes the activity only when there is no history
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                // The WebView is detached from its parent before destroy. Any exception is
                // swallowed so that super.onDestroy still runs.
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }


    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class).putExtra(KEY_URL, url);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
