/*
 * Hosts a JarvisWebview inside a pull-to-refresh layout, together with a title bar, an optional
 * loading overlay and a container for full-screen video views. onCreateView sets things up in a
 * fixed order: views, instance id, arguments and bridge, WebView callbacks, refresh settings,
 * observers. It then either asks BundleManager for a bundle URL (offline first, falling back to
 * online and then to the plain url) or loads the url directly. Page callbacks drive the loading
 * view, refresh state, navigation bar, page status notifier and metrics. Native events such as
 * back presses, menu taps, appear/disappear and station notifications go to the page through
 * BridgeProcessor; onDestroyView tears all of this down.
 */
package com.lanvitor.android.jarvis.webview.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jockey.Jockey;
import com.lanvitor.android.jarvis.webview.R;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.bridge.callback.NativeToJsCallback;
import com.lanvitor.android.jarvis.webview.bridge.model.H5MoreItem;
import com.lanvitor.android.jarvis.webview.bridge.model.H5MoreMenuItem;
import com.lanvitor.android.jarvis.webview.bridge.model.MenuItem;
import com.lanvitor.android.jarvis.webview.bridge.model.navigation.TitleBarCenter;
import com.lanvitor.android.jarvis.webview.bridge.util.CookieUtil;
import com.lanvitor.android.jarvis.webview.bridge.util.IntellijCallUtil;
import com.lanvitor.android.jarvis.webview.bridge.widget.UIDelegate;
import com.lanvitor.android.jarvis.webview.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.webview.bundle.manager.LambdaCallback;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5Response;
import com.lanvitor.android.jarvis.webview.connectors.BridgeProcessor;
import com.lanvitor.android.jarvis.webview.connectors.BuriedPointHelper;
import com.lanvitor.android.jarvis.webview.connectors.EventDisPatcher;
import com.lanvitor.android.jarvis.webview.connectors.JarvisWebviewConfig;
import com.lanvitor.android.jarvis.webview.connectors.JarvisWebviewStatesListener;
import com.lanvitor.android.jarvis.webview.connectors.NavigationInstruction;
import com.lanvitor.android.jarvis.webview.core.event.JarvisEventStation;
import com.lanvitor.android.jarvis.webview.core.event.PageStatusNotifier;
import com.lanvitor.android.jarvis.webview.core.widget.loading.LoadingDialogHelper;
import com.lanvitor.android.jarvis.webview.core.widget.refreshview.CustomRefreshHeader;
import com.lanvitor.android.jarvis.webview.core.widget.webview.FileDefaultChooseManager;
import com.lanvitor.android.jarvis.webview.core.widget.webview.JarvisWebview;
import com.lanvitor.android.jarvis.webview.core.widget.webview.callback.JarvisWebviewDefaultPageCallBack;
import com.lanvitor.android.jarvis.webview.core.widget.webview.listener.OnCustomViewCallback;
import com.lanvitor.android.jarvis.webview.navigation.AppBar;
import com.lanvitor.android.jarvis.webview.util.GsonUtil;
import com.lanvitor.android.jarvis.webview.util.JarvisCommonUtil;
import com.lanvitor.android.jarvis.webview.util.JarvisUserAgentUtil;
import com.lanvitor.android.jarvis.webview.util.LogUtil;
import com.lanvitor.android.jarvis.webview.util.MapUtil;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.smartrefresh.layout.SmartRefreshLayout;
import com.lanvitor.android.sdk.smartrefresh.layout.api.RefreshLayout;
import com.lanvitor.android.sdk.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.NavigationBarController;

/**
 * Implements JarvisEventStation.Observer so that notifications registered in
 * registerNotificationObservers arrive in onEvent and are forwarded to the page.
 */
public class JarvisWebviewFragment extends Fragment implements JarvisEventStation.Observer {

  /**
   * Argument keys are written by the static newInstance factory and read in initData,
   * applyRefreshArguments, registerNotificationObservers, getLoadUrl and reportOpenEvent.
   */
  public static final String ARGUMENT_URL = "argument_url";
  public static final String ARGUMENT_EXTRA_URL = "argument_extra_url";
  public static final String ARGUMENT_NAV = "argument_nav";
  public static final String ARGUMENT_ROUTE_REQUEST_CODE = "argument_route_request_code";
  public static final String ARGUMENT_BUNDLE_NAME = "argument_bundle_name";
  public static final String ARGUMENT_REFRESH_ENABLE = "argument_refresh_enable";
  public static final String ARGUMENT_REFRESH_PROTOCOL = "argument_refresh_protocol";
  public static final String ARGUMENT_AUTO_PLAY = "argument_auto_play";
  public static final String ARGUMENT_NOTIFICATION_NAMES = "argument_notification_names";
  /**
   * Intent extra whose string is handed to activityResultCallBack when a result with request code
   * 32767 and RESULT_OK comes back.
   */
  public static final String EXTRA_H5_DATA = "Tower_h5_data";
  /**
   * Each instance of the fragment keeps its own value. onCreateView resets it to
   * null before choosing how to load, and loadBundle sets it to the fallback strategy before
   * requesting the bundle URL.
   */
  public BundleManager.LoadStrategy loadStrategy;
  public final List<Integer> routerCallBackList = new ArrayList<>();
  public Jockey jockey;
  /**
   * Made visible only when the config supplies a LoadingViewCallback; hidden again on page finish,
   * page error or when a page title arrives.
   */
  public FrameLayout mLoadingLayout;
  /**
   * Together with pageStartTime, gives the load duration reported by BuriedPointHelper on both
   * success and failure.
   */
  public long pageFinishTime;
  public JarvisWebview webView;
  public SmartRefreshLayout mRefreshLayout;
  public AppBar mTitleBar;
  public String url;
  /**
   * When empty or null, pull-to-refresh reloads the WebView; otherwise the refresh gesture starts
   * this protocol through Router.
   */
  public String refreshProtocol = "";
  public UIDelegate uiDelegate;
  public Activity activity;
  /**
   * Decides whether backPressed asks the page first. It is cleared on every page start, so each
   * new page is treated as having no bridge until setHasJockey(true) is called again.
   */
  public boolean hasJockey = false;

  public FileDefaultChooseManager fileChooseManager;
  public CustomRefreshHeader refreshHeader;
  /**
   * Key under which BridgeProcessor registers this WebView; the same key is passed to closeJarvis
   * in onDestroyView.
   */
  public String instanceId;
  public PageStatusNotifier pageStatusNotifier;
  public String bundleName;
  public JarvisWebviewConfig jarvisWebviewConfig;
  /**
   * Compared with the "tagStr" extra of an activity result; a different value makes this page
   * finish its activity and pass the tag on.
   */
  public String tag = "NONE";
  public NavigationInstruction navigationInstruction;
  public long pageStartTime;
  /**
   * Holds at most one full-screen view at a time; a second show request is refused while this is
   * non-null.
   */
  public View customView;
  public WebChromeClient.CustomViewCallback customViewCallback;
  public FrameLayout fullContainer;
  /**
   * Created lazily on the main looper by getHandler so that deferred loads run on the UI thread.
   */
  public Handler handler;
  /**
   * When set, it is delivered to the config's LazyTriggerCallback along with the arguments as the
   * view is destroyed.
   */
  public String resultJson;
  /**
   * One-shot listener: handleActivityResult clears it after the first delivery.
   */
  public JsToNativeCallBack<String> activityResultCallBack;
  /**
   * Defaults to -1 when the argument is absent; passed to PageStatusNotifier and used as the
   * Router callback id in routeInvokeCallback.
   */
  public int routeRequestCode;
  /**
   * URL most recently passed to load, or, when none has been loaded yet, the extra URL argument
   * read lazily by getLoadUrl.
   */
  public String loadUrl;
  /**
   * Stays -1 until the loading dialog is first shown. With -1, the measured cost is very large, so
   * closing adds no delay.
   */
  public long loadingStartTime = -1;

  public JarvisWebviewFragment() {
    // Installs an empty Bundle so getArguments is never null, even when the fragment is built
    // without the static factory; the factory replaces it with a filled one.
    setArguments(new Bundle());
  }

  /**
   * Concatenates the live ref count, the current time in milliseconds, the URL and the bundle name
   * with no separators. For example, ref count 3, url "a" and bundle "b" give "3" + millis + "ab".
   * onCreate has already incremented the count, so it includes this fragment. It must run before
   * initData, which registers the bridge under this id.
   */
  public final void initInstanceId() {
    // 页面打开，生成对应的唯一标识
    String tempUrl = getArguments().getString(ARGUMENT_URL, "");
    String tempBundleName = getArguments().getString(ARGUMENT_BUNDLE_NAME, "");
    instanceId = String.valueOf(JarvisWebviewManager.getInstance().getRefCount())
        + System.currentTimeMillis() + tempUrl + tempBundleName;
  }

  /**
   * Binds the layout views and the refresh listener. It reads the fragment's config field, which
   * onAttach fills, so it relies on onAttach having run.
   */
  public final void init(final View content) {
    mRefreshLayout = (SmartRefreshLayout) content.findViewById(R.id.refresh_jarvis);
    refreshHeader = (CustomRefreshHeader) content.findViewById(R.id.refresh_header);
    mTitleBar = (AppBar) content.findViewById(R.id.jarvis_title);
    webView = (JarvisWebview) content.findViewById(R.id.webview_jarvis);
    fullContainer = (FrameLayout) content.findViewById(R.id.full_container);
    mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Chooses between a plain WebView reload and routing to the page-defined refresh protocol
        // set by updateRefreshStatus.
        if (TextUtils.isEmpty(refreshProtocol)) {
          reload();
        } else {
          Router.start(getActivity(), refreshProtocol);
        }
      }
    });
    // 初始化Loading View
    mLoadingLayout = content.findViewById(R.id.fl_progress_view);
    JarvisWebviewConfig.LoadingViewCallback loadingViewCallback = getJarvisWebviewConfig().getLoadingViewCallback();
    // Without a LoadingViewCallback, the loading layout keeps whatever visibility the layout file
    // gives it.
    if (loadingViewCallback != null) {
      mLoadingLayout.setVisibility(View.VISIBLE);
      loadingViewCallback.onAttachView(this, mLoadingLayout);
    }
  }

  public final Handler getHandler() {
    // Lazy creation; Looper.getMainLooper ties posted work to the UI thread whichever thread calls
    // first.
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    return handler;
  }

  /**
   * Wires the full-screen video handling, the loading and metrics page callback, the user agent
   * and bridge registration. It also creates uiDelegate, so getUIDelegate returns null before this
   * runs.
   */
  public final void configWebView() {
    webView.setCustomViewCallback(new OnCustomViewCallback() {
      @Override
      public void onHideCustomView() {
        // A hide request with nothing shown is ignored, so repeated hides are harmless.
        if (customView == null) {
          return;
        }
        customView.setVisibility(View.GONE);
        fullContainer.removeView(customView);
        customView = null;
        fullContainer.setVisibility(View.GONE);
        // The WebView's callback is notified last, after the view is detached and the container
        // hidden; any exception it throws is only printed.
        try {
          customViewCallback.onCustomViewHidden();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        // if a view already exists then immediately terminate the new one
        if (customView != null) {
          callback.onCustomViewHidden();
          return;
        }
        // Keeps the callback so onHideCustomView can tell the WebView later that the full-screen
        // view was dismissed.
        customView = view;
        customView.setVisibility(View.VISIBLE);
        customViewCallback = callback;
        fullContainer.setVisibility(View.VISIBLE);
        fullContainer.addView(customView);
      }
    });

    // 设置PageCallBack
    webView.addPageCallback(JarvisWebviewManager.getInstance().getPageCallbackDispatcher());
    webView.addPageCallback(new JarvisWebviewDefaultPageCallBack() {
      @Override
      public void onPageError(int code, String description, String failingUrl) {
        super.onPageError(code, description, failingUrl);
        pageFinishTime = System.currentTimeMillis();

        //移除掉
        mLoadingLayout.setVisibility(View.GONE);
        BuriedPointHelper.addBundleBuriedPoint(
            activity, pageFinishTime - pageStartTime,
            failingUrl, webView.getSettings().getUserAgentString(),
            "Failed");
        endRefresh();
        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onPageFinished(String url) {
        super.onPageFinished(url);
        pageFinishTime = System.currentTimeMillis();
        mLoadingLayout.setVisibility(View.GONE);
        endRefresh();
        BuriedPointHelper.addBundleBuriedPoint(
            activity, pageFinishTime - pageStartTime, url,
            webView.getSettings().getUserAgentString(), "Success");
      }

      @Override
      public void onPageStarted(String url) {
        // Only the start time is recorded here; the end time is taken in onPageFinished or
        // onPageError.
        hasJockey = false;
        pageStartTime = System.currentTimeMillis();
      }

      @Override
      public void onPageTitle(String title) {
        super.onPageTitle(title);
        mLoadingLayout.setVisibility(View.GONE);
      }

    });

    //自定义UserAgent
    webView.getSettings().setUserAgentString(JarvisUserAgentUtil.getLanvitorUA());
    //注册Bridge
    EventDisPatcher.getInstance().initRegisterBridge();
    // Created only after the WebView is configured; showMoreLayout skips the menu while this is
    // still null.
    initUIDelegate();
  }

  /**
   * Does nothing when realLoadStrategy is null. Otherwise it first stores the fallback in
   * loadStrategy, so a later page error can retry with it, and then asks BundleManager for the URL
   * of bundleName. The callback may arrive more than once: DOING shows the loading dialog, while
   * FAILED and SUCCESS close it and pick what to load.
   */
  public final void loadBundle(final BundleManager.LoadStrategy realLoadStrategy,
      final BundleManager.LoadStrategy loadStrategyFallback) {
    if (realLoadStrategy != null) {
      loadStrategy = loadStrategyFallback;
      BundleManager.requireH5Url(new LambdaCallback<H5Response>() {
        @Override
        public void onCallback(H5Response h5Response) {
          if(h5Response.code == H5Response.Code.DOING){
            operateLoadingView(true);
          } else if (h5Response.code == H5Response.Code.FAILED) {
            // Failure either retries with the fallback strategy or clears loadStrategy and loads
            // the original url, so an error on that page triggers no further bundle retry.
            operateLoadingView(false);
            //这里需要加载本地页面兜底处理
            if (loadStrategyFallback != null) {
              loadWithStrategy(loadStrategyFallback);
            } else {
              loadStrategy = null;
              load(url);
            }
          } else if (h5Response.code == H5Response.Code.SUCCESS) {
            operateLoadingView(false);
            String finalAppUrl = null;
            if (!TextUtils.isEmpty(h5Response.data)) {
              finalAppUrl = h5Response.data;
              //兜底处理
              if (!TextUtils.isEmpty(url)) {
                if (realLoadStrategy == BundleManager.LoadStrategy.OFFLINE_PRESENT) {
                  // 需要去除掉protocol 做兼容
                  if (url.startsWith("https://")) {
                    finalAppUrl =
                        "https" + finalAppUrl.substring(finalAppUrl.indexOf("://"));
                  } else if (url.startsWith("http://")) {
                    finalAppUrl =
                        "http" + finalAppUrl.substring(finalAppUrl.indexOf("://"));
                  }
                }
              }
              load(finalAppUrl);
            } else {
              // 即便是OFFLINE_PRESENT的形式 也不应该去走这个路劲
              // 存在后端接口错误 或者 前端上传代码的时候 压根就没有生成产物 所以需要做兜底
              loadStrategy = null;
              load(url);
            }
          }
        }
      }, bundleName, realLoadStrategy);
    }
  }

  public final void applyRefreshArguments() {
    // Pull-to-refresh is off unless the argument enables it; a missing protocol arrives as null
    // and is treated as empty by the refresh listener.
    boolean refreshEnable = getArguments().getBoolean(ARGUMENT_REFRESH_ENABLE, false);
    String protocol = getArguments().getString(ARGUMENT_REFRESH_PROTOCOL);
    updateRefreshStatus(refreshEnable, protocol, "DEFINE_OPEN_JARVIS");
  }

  public final void initUIDelegate() {
    uiDelegate = new UIDelegate(this);
  }

  public final void loadWithStrategy(BundleManager.LoadStrategy loadStrategy) {
    // ONLINE_PRESENT loads with no fallback, and OFFLINE_PRESENT falls back to ONLINE_PRESENT. As
    // a trace: an offline page error retries online, and that loadBundle stores a null fallback,
    // so a second error stops there. Any other strategy loads nothing.
    switch (loadStrategy) {
      case ONLINE_PRESENT:
        loadBundle(BundleManager.LoadStrategy.ONLINE_PRESENT, null);
        break;
      case OFFLINE_PRESENT:
        loadBundle(BundleManager.LoadStrategy.OFFLINE_PRESENT, BundleManager.LoadStrategy.ONLINE_PRESENT);
      default:
        break;
    }
  }

  public final void notifyWebviewCreated(){
    // Reads the listener from the default config, not from this fragment's jarvisWebviewConfig
    // field.
    JarvisWebviewStatesListener states = JarvisWebviewConfig.getDefault().getWebviewStatesListener();
    if(states != null){
      states.onWebviewCreated(this, getWebView());
    }
  }

  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // The file chooser gets the first chance; when it consumes the result, nothing else is done.
    if (fileChooseManager.operateActivityResult(requestCode, resultCode, data)) {
      return;
    }
    if (requestCode == 32767 && resultCode == Activity.RESULT_OK) {
      String content = data.getStringExtra(EXTRA_H5_DATA);
      if (activityResultCallBack != null) {
        activityResultCallBack.callBack(content);
        activityResultCallBack = null;
      }
      // 兼容H5传递的结果数据 比较塔的数据
      String tagStr = data.getStringExtra("tagStr");
      // A result carrying a tagStr different from this page's tag finishes the host activity and
      // returns the same tagStr as its result. A missing tagStr, or one equal to the tag, keeps
      // the page open.
      if (tagStr != null && !tagStr.equals(tag)) {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("tagStr", tagStr);
        activity.setResult(Activity.RESULT_OK, dataIntent);
        activity.finish();
      }
    }
  }

  /**
   * Keeps the loading dialog up for at least one second from when it was shown. For example,
   * closing 300 ms after showing waits 700 more ms, while closing after 1500 ms closes at once.
   * new Handler() binds to the calling thread's Looper.
   */
  public void operateLoadingView(boolean isLoading) {

    if (isLoading) {
      loadingStartTime = System.currentTimeMillis();
      LoadingDialogHelper.showLoadingDialog(getContext());
    } else {
      long costTime = System.currentTimeMillis() - loadingStartTime;

      long postTime = 0;
      // 小于1S的时候做一个延时 避免dialog出现的太突兀
      if(costTime <= 1000){
        postTime = (1000-costTime);
      }
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          LoadingDialogHelper.closeLoadingDialog();
        }
      }, postTime);
    }
  }

  public void setOnActivityResultCompletedListener(JsToNativeCallBack<String> callback) {
    this.activityResultCallBack = callback;
  }

  /**
   * Registers this fragment under each notification name from the arguments; all of them are
   * removed together in onDestroyView.
   */
  public final void registerNotificationObservers() {
    if (getArguments() != null) {
      ArrayList<String> notificationNames = getArguments().getStringArrayList(ARGUMENT_NOTIFICATION_NAMES);
      if (notificationNames != null && notificationNames.size() > 0) {
        for (String name: notificationNames) {
          JarvisEventStation.getInstance().registerObserver(name, this);
        }
      }
    }
  }

  /*****                                  Public Methods                                   *****/

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void backPressed() {
    // With a bridge present, the page decides first: a reply with "goback" equal to 1, or no such
    // key, falls back to native back, and any other value leaves navigation to the page.
    if (hasJockey) {
      BridgeProcessor.getInstance().sendBridge(webView, "GoBackEvent",
          new NativeToJsCallback<Map<String, Object>>() {
            @Override
            public void onCallBack(String event, Map<String, Object> data) {
              if (1 == MapUtil.optInt(data, "goback", 1)) {
                onClickBackNative();
              }
            }
          });
    } else {
      onClickBackNative();
    }
  }

  public void endRefresh() {
    // Called on page finish and page error, so a pull-to-refresh gesture always ends when a load
    // completes either way.
    mRefreshLayout.finishRefresh();
  }

  public Jockey getJockey() {
    return jockey;
  }

public boolean getHasJockey() {
  return hasJockey;
}

  public JarvisWebviewConfig getJarvisWebviewConfig() {
    return jarvisWebviewConfig;
  }

  @Nullable
  public String getLoadUrl() {
    // Falls back to the extra URL argument only while no load has stored a URL; the value read is
    // then cached.
    if (loadUrl == null) {
      loadUrl = getArguments().getString(ARGUMENT_EXTRA_URL);
    }
    return loadUrl;
  }

  public NavigationInstruction getNavigationInstruction() {
    return navigationInstruction;
  }

  public List<Integer> getRouterCallBackList() {
    return routerCallBackList;
  }

  public UIDelegate getUIDelegate() {
    return uiDelegate;
  }

  public JarvisWebview getWebView() {
    return webView;
  }



  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    // The steps below depend on their order: init binds views, initInstanceId builds the bridge
    // key, initData reads the arguments and registers the bridge, and configWebView adds callbacks
    // and creates uiDelegate. Only then are refresh settings applied, listeners notified and
    // observers registered.
    View content = inflater.inflate(R.layout.jarvis_webview_fragment, container, false);
    init(content);
    initInstanceId();
    initData();
    configWebView();
    applyRefreshArguments();
    notifyWebviewCreated();
    registerNotificationObservers();

    // Starts each view creation with no stored retry strategy, so an error before a bundle request
    // does not trigger one.
    loadStrategy = null;
    // Bundle loading is tried only when a bundle name is given, the default config has a context
    // and the device runs API 21 or later; otherwise the url is loaded as is.
    if (!TextUtils.isEmpty(bundleName) && JarvisWebviewConfig.getDefault().getContext() != null
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // 判断能不能离线加载，不能加载就直接走
      loadWithStrategy(BundleManager.LoadStrategy.OFFLINE_PRESENT);
    } else {
      load(url);
    }
    // Sent once per view creation, regardless of which load path was taken.
    reportOpenEvent();

    return content;
  }


  /**
   * Resolves the URL in priority order: an already set url, then ARGUMENT_URL, then
   * ARGUMENT_EXTRA_URL. The bridge registration at the start needs instanceId and the WebView from
   * init.
   */
  public final void initData() {
    //注册webview到Brige中，便于bridge通信
    BridgeProcessor.getInstance().enableBridgeIn(instanceId, webView, webView.getJockeyWebViewClient(), this);
    if (TextUtils.isEmpty(this.url)) {
      loadUrl = url = getArguments().getString(ARGUMENT_URL);
    }
    if (TextUtils.isEmpty(this.url)) {
      loadUrl = url = getArguments().getString(ARGUMENT_EXTRA_URL);
    }
    boolean autoPlay = getArguments().getBoolean(ARGUMENT_AUTO_PLAY);
    Map nav = (Map) getArguments().getSerializable(ARGUMENT_NAV);

    routeRequestCode = getArguments().getInt(ARGUMENT_ROUTE_REQUEST_CODE, -1);
    bundleName = getArguments().getString(ARGUMENT_BUNDLE_NAME);
    fileChooseManager = new FileDefaultChooseManager(this);

    mTitleBar.putExtraRouterContext(this);
    navigationInstruction = new NavigationBarController(mTitleBar);
    // The config's navigation settings are applied first and the per-page nav argument second, so
    // the argument overrides the defaults; each step is reported separately.
    navigationInstruction.updateNavigationConfig(jarvisWebviewConfig.getNav());
    BuriedPointHelper.addNavBuriedPoint(activity, jarvisWebviewConfig.getNav(), "DEFINE_INIT");
    navigationInstruction.updateNavigationConfig(nav);
    BuriedPointHelper.addNavBuriedPoint(activity, nav, "DEFINE_OPEN_JARVIS");

    //加载生命周期
    pageStatusNotifier = new PageStatusNotifier(routeRequestCode, webView, this);
    if (jarvisWebviewConfig.getPageStatusNotifierListener() != null) {
      pageStatusNotifier.addPageStatusNotifierListener(jarvisWebviewConfig.getPageStatusNotifierListener());
    }

    webView.setAutoPlay(autoPlay);
    webView.setChooseFileListener(fileChooseManager);


    webView.addPageCallback(new JarvisWebviewDefaultPageCallBack() {
      @Override
      public void onPageError(int code, String description, String failingUrl) {
        super.onPageError(code, description, failingUrl);
        LogUtil.instance().d("JarvisWebviewFragment", "onPageError");
        pageStatusNotifier.onPageError(code, description, failingUrl);
        navigationInstruction.pageError();
        // For bundle pages, an error retries with the fallback stored by loadBundle; loadStrategy
        // being null means there is nothing left to try.
        if(!TextUtils.isEmpty(bundleName)){
          // 加载白屏的情况下，按试用加载更新
          if (jarvisWebviewConfig.getContext() != null &&
              Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(loadStrategy != null){
              // 如果存在本地加载失败了，那么直接线上服务器加载一把
              loadWithStrategy(loadStrategy);
            }
          }
        }
      }

      @Override
      public void onPageFinished(String url) {
        super.onPageFinished(url);
        LogUtil.instance().d("JarvisWebviewFragment", "onPageFinished");
        pageStatusNotifier.onPageFinished(url);
        navigationInstruction.pageFinish();
        // Clearing the strategy after a successful finish means a later error on the same page
        // does not reload the bundle online.
        loadStrategy = null;
      }

      @Override
      public void onPageProgress(int percent) {
        super.onPageProgress(percent);
        LogUtil.instance().d("JarvisWebviewFragment", String.valueOf(percent));
        navigationInstruction.pageProgress(percent);
      }

      @Override
      public void onPageStarted(String url) {
        super.onPageStarted(url);
        LogUtil.instance().d("JarvisWebviewFragment", "onPageStarted");
        pageStatusNotifier.onPageStarted(url);
        navigationInstruction.pageStart();
      }

      @Override
      public void onPageTitle(String title) {
        super.onPageTitle(title);
        navigationInstruction.changeTitle(new TitleBarCenter(title));
      }
    });
  }

  public void load(final String url) {
    // The URL is recorded before the view check, so getLoadUrl reflects it even when the load
    // itself is deferred.
    loadUrl = url;
    if (webView == null || jarvisWebviewConfig == null) {
      // 视图或配置尚未就绪时，延后到主线程再加载
      getHandler().post(new Runnable() {
        @Override
        public void run() {
          if (webView != null) {
            loadUrlWithCookies(url);
          }
        }
      });
    } else {
      loadUrlWithCookies(url);
    }
  }

  public JarvisWebviewFragment newInstance() {
    // Returns a fresh fragment with an empty argument Bundle; nothing from this instance is
    // carried over.
    return new JarvisWebviewFragment();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    activity = getActivity();

    // A config set before attach is kept; otherwise the default one is used for the rest of the
    // fragment's life.
    if (jarvisWebviewConfig == null) {
      jarvisWebviewConfig = JarvisWebviewConfig.getDefault();
    }
    if (activity != null) {
      // Sets up the user agent data before onCreateView, where configWebView applies the agent
      // string.
      JarvisUserAgentUtil.init(activity.getApplication(), jarvisWebviewConfig.getAppName(),
          JarvisCommonUtil.getVersionName(activity.getApplication()));
    }
  }

  public void onClickBackNative() {
    // Walks back through WebView history first and finishes the activity only when there is none.
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      activity.finish();
    }
  }

  public void onClickRightMore() {
    BridgeProcessor.getInstance().sendBridge(webView, "RightBarEvent", new NativeToJsCallback<Map<String, Object>>() {
      @Override
      public void onCallBack(String event, Map<String, Object> data) {
        // Like backPressed, a missing "native" key counts as 1, so the native menu is built unless
        // the page answers otherwise.
        if (1 == MapUtil.optInt(data, "native", 1)) {
          fetchMoreMenu();
        }
      }
    });
  }

  public void onClickSubRight() {
    // Sent without a callback; the page alone handles the sub-right button.
    BridgeProcessor.getInstance().sendBridge(webView, "RightSubBarEvent");
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The incremented count feeds initInstanceId, which runs later in onCreateView.
    JarvisWebviewManager.getInstance().incrementRefCount();
  }

  @Override
  public void onDestroy() {
    // Decremented on every destroy, including configuration changes, to match the increment in
    // onCreate.
    JarvisWebviewManager.getInstance().decrementRefCount();
    // A page destroyed to be recreated is not gone, so its opener keeps the callback.
    if (!getActivity().isChangingConfigurations()) {
      pageStatusNotifier.onDestroy();
    }
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    JarvisEventStation.getInstance().removeObserver(this);
    // The trigger callback gets the original arguments and the stored result only when a result
    // was set and the host activity still has an intent.
    JarvisWebviewConfig.LazyTriggerCallback triggerCallback = jarvisWebviewConfig.getTriggerCallback();
    if (triggerCallback != null && resultJson != null && activity.getIntent() != null) {
      triggerCallback.onCallback(getArguments(), resultJson);
    }

    if (webView != null) {
      // Child views, history and page callbacks are cleared before destroy. Setting the field to
      // null afterwards turns later load, reload and event calls into no-ops.
      webView.removeAllViews();
      //清空历史记录
      webView.clearHistory();

      //清除PageCallBack
      webView.removeAllPageCallBack();
      webView.destroy();
      webView = null;
    }
    // Closes the bridge entry opened in initData under the same instance id.
    BridgeProcessor.getInstance().closeJarvis(instanceId);
    super.onDestroyView();
  }

  @Override
  public void onEvent(final String event, final Map<String, Object> data) {
    if (webView != null) {
      // Posting to the WebView queue delivers the notification on its thread, whatever thread the
      // station calls from; the data map is sent unchanged.
      webView.post(new Runnable() {
        @Override
        public void run() {
          BridgeProcessor.getInstance().sendBridge(webView,
              "jarvisNativeNotification", data);
        }
      });
    }
  }

  public void onPageAppear() {
    BridgeProcessor.getInstance().sendBridge(webView, "AppearAction");
  }

  public void onPageDisappear() {
    BridgeProcessor.getInstance().sendBridge(webView, "DisappearAction");
  }

  @Override
  public void onPause() {
    // The page is told it disappears before the fragment pauses, and onResume mirrors this with
    // the appear action.
    onPageDisappear();
    super.onPause();
    refreshHeader.removeCustomAnimView();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    fileChooseManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onResume() {
    onPageAppear();
    super.onResume();
    refreshHeader.addCustomAnimView();
  }

  @Override
  public void onStart() {
    super.onStart();
    // onStart and onStop hand the activity to the notifier, which was created in initData during
    // onCreateView.
    pageStatusNotifier.onStart(getActivity());
  }

  @Override
  public void onStop() {
    super.onStop();
    pageStatusNotifier.onStop(getActivity());
  }


  public void reload() {
    if (webView != null) {
      webView.reload();
    }
  }

  public boolean routeInvokeCallback(Map<String, ?> args) {
    // True when Router returns any non-null result for this page's request code.
    Object result = Router.invokeCallback(routeRequestCode, args, false);
    if (result != null) {
      return true;
    } else {
      return false;
    }
  }

  public void setBackgroundColor(int color) {
    mRefreshLayout.setBackgroundColor(color);
  }

  public void setHasJockey(boolean hasJockey) {
    this.hasJockey = hasJockey;
  }

  public void setJockey(Jockey jockey) {
    this.jockey = jockey;
  }

  public void setRefreshEnable(boolean refreshEnable) {
    mRefreshLayout.setEnableRefresh(refreshEnable);
  }

  public void setRequestedOrientation(boolean portrait) {
    if (portrait) {
      // Only portrait or landscape can be chosen; other orientations are not offered.
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  public void setResultJson(String resultJson) {
    this.resultJson = resultJson;
  }

  public void startRefresh() {
    mRefreshLayout.autoRefresh();
  }

  public void updateRefreshStatus(boolean refreshSupport, String refreshProtocol, String scene) {
    // Each change is reported with its scene, for example "DEFINE_OPEN_JARVIS" from
    // applyRefreshArguments. The stored protocol then drives the next refresh gesture.
    BuriedPointHelper.addPullRefreshBuriedPoint(activity, refreshSupport, refreshProtocol, scene);
    this.refreshProtocol = refreshProtocol;
    mRefreshLayout.setEnableRefresh(refreshSupport);
  }

  public final void fetchMoreMenu() {
    // Builds the menu from the page's reply and, when a config exists, appends a refresh entry
    // with id 32767 and the configured icon. Any exception while building, including a reply
    // without data, is printed and no menu is shown.
    BridgeProcessor.getInstance().sendBridge(webView, "moreInfoBridge", new NativeToJsCallback<H5MoreItem>() {
      @Override
      public void onCallBack(String event, H5MoreItem data) {
        try {
          List<MenuItem> menus = new ArrayList<MenuItem>();
          List<H5MoreMenuItem> h5MoreMenuItems = data.getItems();
          if (h5MoreMenuItems != null) {
            for (H5MoreMenuItem item : h5MoreMenuItems) {
              int id = item.getId();
              String text = item.getText();
              String image = item.getImage();
              menus.add(new MenuItem(id, text, image));
            }
          }
          if (jarvisWebviewConfig != null) {
            menus.add(new MenuItem(32767, "刷新", null,
                jarvisWebviewConfig.getRefreshIcon()));
          }
          showMoreLayout(menus);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  public final void showMoreLayout(List<MenuItem> menuItems) {
    UIDelegate uiDelegate = getUIDelegate();
    // The menu is shown only after configWebView has created the delegate; icons are loaded
    // through EventDisPatcher for this fragment.
    if (uiDelegate != null) {
      uiDelegate.onShowMoreLayout(menuItems, new UIDelegate.LoadImageListener() {
        @Override
        public void loadImage(ImageView imageView, String iconUrl) {
          EventDisPatcher.getInstance().loadImage(JarvisWebviewFragment.this, imageView, iconUrl);
        }
      });
    }
  }

  public final void reportOpenEvent() {
    // reportOpenEvent runs from onCreateView, after onAttach set activity; the null check covers a
    // fragment that has no host activity.
    if (activity == null) {
      return;
    }

    String name = activity.getLocalClassName();
    String url = getArguments().getString(ARGUMENT_URL);
    String appName = JarvisCommonUtil.getAppName(activity.getApplicationContext());

    Map<String, String> params = new HashMap<>(4);
    params.put("name", name);
    params.put("url", url);

    if (!TextUtils.isEmpty(appName)) {
      params.put("ua", appName);
    }

    // Sends the page class name, the original url argument and the app name (when non-empty) as a
    // JSON string under the "vals" key.
    String vals = GsonUtil.getGson().toJson(params);
    try {
      IntellijCallUtil.safeIntellijCall(IntellijCall.create("DataEmbedding", "open")
          .put("typeId", "JARVIS_WEBVIEW")
          .put("vals", vals), activity);
    } catch (Exception e) {
      LogUtil.instance().e("BuriedPoint", e.getMessage());
    }
  }

  public final void loadUrlWithCookies(String loadUrl) {
    // Cookies from the config are written only when a cookie callback exists, the target host
    // matches its whitelist and cookies are provided. Each is synced as "key=value" before the
    // page loads.
    JarvisWebviewConfig.LazyCookieCallback cookieCallback = jarvisWebviewConfig.getCookieCallback();
    if (cookieCallback != null) {
      // This checks the field set by load, not the parameter; when load stored a null URL, the
      // cookie step is skipped.
      if (this.loadUrl == null) {
        webView.loadUrl(loadUrl);
        return;
      }
      List<String> hostWhiteList = cookieCallback.getHostWhiteList();
      if (hostWhiteList != null) {
        boolean isHit = isHostInList(loadUrl, hostWhiteList);
        if (isHit) {
          Map<String, String> cookies = cookieCallback.getCookies();
          if (cookies != null) {
            Set<String> keys = cookies.keySet();
            for (String key : keys) {
              CookieUtil.syncCookie(getActivity(), loadUrl, key + "=" + cookies.get(key));
            }
          }
        }
      }
    }
    webView.loadUrl(loadUrl);
  }

  /**
   * Matches the URL host against each list entry, ignoring case and leading dots. For example,
   * host "m.example.com" matches entry " .Example.com" through the suffix ".example.com", but
   * "notexample.com" does not. An unparsable or host-less URL and blank entries never match.
   */
  private static boolean isHostInList(String targetUrl, List<String> hosts) {
    if (targetUrl == null) {
      return false;
    }
    String host = Uri.parse(targetUrl).getHost();
    if (TextUtils.isEmpty(host)) {
      return false;
    }
    host = host.toLowerCase();
    for (String item : hosts) {
      if (TextUtils.isEmpty(item)) {
        continue;
      }
      String domain = item.trim().toLowerCase();
      while (domain.startsWith(".")) {
        domain = domain.substring(1);
      }
      if (domain.isEmpty()) {
        continue;
      }
      if (host.equals(domain) || host.endsWith("." + domain)) {
        return true;
      }
    }
    return false;
  }


  /*****                             Init With Static Methods                              *****/

  public static JarvisWebviewFragment newInstance(String url,
                                                  String extraUrl, HashMap nav,
                                                  String bundleName, boolean refreshEnable,
                                                  String refreshProtocol, boolean autoPlay,
                                                  int routeRequestCode) {
    // Convenience overload that passes no notification names, so no station observers are
    // registered.
    return newInstance(url, extraUrl, nav, bundleName, refreshEnable, refreshProtocol, autoPlay, null, routeRequestCode);
  }

  public static JarvisWebviewFragment newInstance(String url,
      String extraUrl, HashMap nav,
      String bundleName, boolean refreshEnable,
      String refreshProtocol, boolean autoPlay, ArrayList<String> notificationNames,
      int routeRequestCode) {
    // Builds a new argument Bundle that replaces the empty one installed by the constructor.
    JarvisWebviewFragment f = new JarvisWebviewFragment();

    Bundle args = new Bundle();
    args.putString(ARGUMENT_URL, url);
    args.putString(ARGUMENT_EXTRA_URL, extraUrl);
    args.putSerializable(ARGUMENT_NAV, nav);
    args.putString(ARGUMENT_BUNDLE_NAME, bundleName);
    args.putBoolean(ARGUMENT_REFRESH_ENABLE, refreshEnable);
    args.putString(ARGUMENT_REFRESH_PROTOCOL, refreshProtocol);
    args.putBoolean(ARGUMENT_AUTO_PLAY, autoPlay);
    // The key is left out when there are no names; registerNotificationObservers then reads null
    // and registers nothing.
    if (notificationNames != null) {
      args.putStringArrayList(ARGUMENT_NOTIFICATION_NAMES, notificationNames);
    }
    args.putInt(ARGUMENT_ROUTE_REQUEST_CODE, routeRequestCode);
    f.setArguments(args);

    return f;
  }

}
