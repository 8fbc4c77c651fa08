/*
 * Holds the shared settings for the Jarvis web view: app name, refresh header icons, texts and
 * animations, the bundle update mode, and host callbacks for token, cookies, trigger events,
 * loading views and page status. A Builder collects values through chained setters, build() copies
 * them into mostly final fields, and installDefault() stores the result in the static sInstance
 * that getInstance() and getDefault() return. Building a config also has side effects: it
 * initializes BundleManager from the debug and immediate-update flags and creates its own
 * NetworkNotifier, which passes network records on to listeners. Bridges are registered and
 * removed through the shared BridgeProcessor and are not stored in the config itself.
 */
package com.lanvitor.android.jarvis.webview.connectors;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AnimRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.jockey.util.JockeyUtil;
import com.lanvitor.android.jarvis.webview.R;
import com.lanvitor.android.jarvis.webview.bridge.Bridge;
import com.lanvitor.android.jarvis.webview.bridge.model.ResultWebNetworkItem;
import com.lanvitor.android.jarvis.webview.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.webview.bundle.manager.H5BundleEnv;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.core.event.JarvisWebViewAppStatus;
import com.lanvitor.android.jarvis.webview.core.event.PageStatusNotifier;
import com.lanvitor.android.jarvis.webview.util.JarvisCommonUtil;
import com.lanvitor.android.jarvis.webview.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 配置Jarvis相关配置
 *
 * @see Builder 构建器模式
 * @see Builder#installDefault() 安装默认配置
 */
public class JarvisWebviewConfig {

    /**
     * Stays null until installDefault or setInstance runs; being public, it can also be assigned
     * directly.
     */
    public static JarvisWebviewConfig sInstance;

    /**
     * Replaces any existing instance without checks and returns the value just assigned; passing
     * null uninstalls the config, after which getDefault throws.
     */
    public static JarvisWebviewConfig setInstance(JarvisWebviewConfig instance) {
        return sInstance = instance;
    }

    /**
     * 默认实例
     */
    public static JarvisWebviewConfig getInstance() {
        // Returns null before installation, unlike getDefault below.
        return sInstance;
    }

    /**
     * 构造器
     */
    public static Builder builder(Application app) {return new Builder(app);}

    /**
     * Fail-fast accessor: throws IllegalStateException when no config is installed, so a caller
     * never goes on with a null config.
     */
    public static JarvisWebviewConfig getDefault() {
        if (sInstance == null) {
            throw new IllegalStateException("JarvisWebviewConfig 未进行初始化操作");
        }
        return sInstance;
    }

    /**
     * Application context derived from the builder's context, or null if the builder had none; a
     * config built from an Activity context therefore does not keep that Activity.
     */
    public final Context         context;
    /**
     * Never null: a missing builder name becomes the empty string, and this value is what
     * initBundleManager passes to BundleManager.init.
     */
    public final String          appName  ;
    public final View            animationView;
    public final String scheme;
    /**
     * Raw map kept by reference, exactly as set on the builder; may be null.
     */
    public final Map nav;
    public final boolean         debug                    ;
    public final boolean         bundleImmediateUpdate    ;
    public final boolean enableTextAutoAdjust;
    /**
     * These three resource ids stay 0 unless set through setAnimationIcon or setAnimationDrawable,
     * neither of which accepts 0.
     */
    public final int             refreshLoadingIcon       ;
    public final int             refreshIconAnimationSetId;
    public final int             refreshAnimationListId   ;
    public final int             refreshIcon       ;
    public final String          pullRefreshText   ;
    public final String          refreshingText    ;
    public final String          loosenRefreshText ;
    public final AnimationCallback animationCallback;
    public final LazyTriggerCallback  triggerCallback;
    public final LazyTokenCallback    tokenCallback  ;
    public final LazyCookieCallback   cookieCallback ;
    /**
     * Unlike the final fields above, these four can be replaced after construction; three of them
     * through the setters further down.
     */
    public JarvisWebviewStatesListener webviewStatesListener;
    public NetworkNotifier networkNotifier;
    public LoadingViewCallback loadingViewCallback;
    public PageStatusNotifier.PageStatusNotifierListener pageStatusNotifierListener;

    /**
     * Delegates to this config's NetworkNotifier, which rejects null with IllegalArgumentException
     * and keeps duplicates, so the same listener added twice is notified twice.
     */
    public void addNetworkNotifyListener(NetworkNotifier.OnNetworkNotifyListener notifyListener) {
        this.networkNotifier.addListener(notifyListener);
    }

    /**
     * 初始化 {@link BundleManager}
     */
    public final void initBundleManager() {
        // Debug selects H5BundleEnv.DEV, otherwise RROD.
        if (bundleImmediateUpdate) {
            // The two branches differ only in load type: immediate when bundleImmediateUpdate is
            // set, lag otherwise. Example: debug=true with bundleImmediateUpdate=false gives DEV
            // with LOAD_TYPE_LAG.
            BundleManager.init(context, debug ? H5BundleEnv.DEV : H5BundleEnv.RROD, BundleManager.LOAD_TYPE_IMMEDIATELY, getAppName(), JarvisCommonUtil.getVersionName(context));
        } else {
            BundleManager.init(context, debug ? H5BundleEnv.DEV : H5BundleEnv.RROD, BundleManager.LOAD_TYPE_LAG, getAppName(), JarvisCommonUtil.getVersionName(context));
        }
    }

    public AnimationCallback getAnimationCallback() {return animationCallback;}

    public View getAnimationView() {return animationView;}

    public String getAppName() {return appName;}

    public Context getContext() {return context;}

    public LazyCookieCallback getCookieCallback() {return cookieCallback;}

    public LoadingViewCallback getLoadingViewCallback() {return loadingViewCallback;}

    public String getLoosenRefreshText() {return loosenRefreshText;}

    public Map getNav() {
        return nav;
    }

    public PageStatusNotifier.PageStatusNotifierListener getPageStatusNotifierListener() {return pageStatusNotifierListener;}

    public String getPullRefreshText() {return pullRefreshText;}

    public int getRefreshAnimationListId() {return refreshAnimationListId;}

    public int getRefreshIcon() {return refreshIcon;}

    public int getRefreshIconAnimationSetId() {return refreshIconAnimationSetId;}

    public int getRefreshLoadingIcon() {return refreshLoadingIcon;}

    public String getRefreshingText() {return refreshingText;}

    public String getScheme() {
        return scheme;
    }

    public LazyTokenCallback getTokenCallback() {return tokenCallback;}

    public LazyTriggerCallback getTriggerCallback() {return triggerCallback;}

    public JarvisWebviewStatesListener getWebviewStatesListener() {return webviewStatesListener;}

    public boolean isEnableTextAutoAdjust() {
        return enableTextAutoAdjust;
    }

    /**
     * Builds one Network snapshot from the item and hands it to each registered listener; a
     * listener that throws does not stop the ones after it.
     */
    public void notifyNetwork(ResultWebNetworkItem resultWebNetworkItem) {
        this.networkNotifier.notifyNetwork(resultWebNetworkItem);
    }

    /**
     * Removes only the first matching registration, so a listener added twice stays registered
     * once.
     */
    public void removeNetworkNotifyListener(NetworkNotifier.OnNetworkNotifyListener notifyListener) {
        this.networkNotifier.removeListener(notifyListener);
    }

    public void setLoadingViewCallback(LoadingViewCallback loadingViewCallback) {this.loadingViewCallback = loadingViewCallback;}

    public void setPageStatusNotifierListener(PageStatusNotifier.PageStatusNotifierListener pageStatusNotifierListener) {
        this.pageStatusNotifierListener = pageStatusNotifierListener;
    }

    public void setWebviewStatesListener(JarvisWebviewStatesListener webviewStatesListener) {this.webviewStatesListener = webviewStatesListener;}

    /**
     * 用户订阅自己定义的Bridge
     *
     * @param bridge 用户自己定义的Bridge
     *
     * @return {@link JarvisWebviewConfig}对象本身
     */
    public JarvisWebviewConfig subscribeBridge(Bridge bridge) {
        // The bridge is registered with the shared BridgeProcessor, not kept in this config;
        // returning this allows chained subscribe calls.
        BridgeProcessor.getInstance().registerBridge(bridge);
        return this;
    }

    /**
     * 取消订阅<code>bridge</code>
     */
    public JarvisWebviewConfig unSubscribeBridge(Bridge bridge) {
        // Counterpart of subscribeBridge against the same BridgeProcessor.
        BridgeProcessor.getInstance().unregisterBridge(bridge);
        return this;
    }

    /**
     * Builder-mode
     *
     * @param builder Builder
     */
    public JarvisWebviewConfig(Builder builder) {
        // getApplicationContext is called only after the null check, so a builder without a
        // context yields a null context instead of a NullPointerException.
        this.context = Builder.getContext2(builder)==null?null : Builder.getContext2(builder).getApplicationContext();
        this.appName = Builder.getAppName2(builder)==null?"": Builder.getAppName2(builder);
        this.triggerCallback = Builder.getTriggerCallback2(builder);
        this.tokenCallback   = Builder.getTokenCallback2(builder);
        this.cookieCallback  = Builder.getCookieCallback2(builder);

        this.refreshIcon       = Builder.getRefreshIcon2(builder);
        this.animationView     = Builder.getAnimationView2(builder);
        this.pullRefreshText   = Builder.getPullRefreshText2(builder);
        this.refreshingText    = Builder.getRefreshingText2(builder);
        this.loosenRefreshText = Builder.getLoosenRefreshText2(builder);
        this.animationCallback = Builder.getAnimationCallback2(builder);

        this.refreshLoadingIcon        = Builder.getRefreshLoadingIcon2(builder);
        this.refreshIconAnimationSetId = Builder.getRefreshIconAnimationSetId2(builder);
        this.refreshAnimationListId    = Builder.getRefreshAnimationListId2(builder);

        this.bundleImmediateUpdate = Builder.getBundleImmediateUpdate(builder);
        this.debug = Builder.getDebug(builder);
        this.scheme = Builder.getScheme2(builder);
        this.enableTextAutoAdjust = Builder.getEnableTextAutoAdjust(builder);
        // Must stay after context, appName, debug and bundleImmediateUpdate are assigned, because
        // initBundleManager reads them; called earlier it would see their default null or false
        // values.
        initBundleManager();
        this.nav = Builder.getNav2(builder);
        // Each config gets its own empty NetworkNotifier, so listeners added to a previously
        // installed config are not carried over to a new one.
        this.networkNotifier = new NetworkNotifier();
        webviewStatesListener = Builder.getWebviewStatesListener2(builder);
        loadingViewCallback = Builder.getLoadingViewCallback2(builder);
        this.pageStatusNotifierListener = Builder.getPageStatusNotifierListener2(builder);
    }

    /**
     * 扩展Bridge事件触发回调
     */
    public interface LazyTriggerCallback {
        /**
         * 对扩展业务的回调事件
         *
         * @param args     请求参数
         * @param callback 回调标识
         */
        void onCallback(Bundle args,String callback);
    }

    /**
     * 获取用户token事件回调接口
     */
    public interface LazyTokenCallback {
        /**
         * @return 用户token
         */
        String getUserToken();
    }

    /**
     * 获取Cookies和插入Cookies到业务App
     */
    public interface LazyCookieCallback {
        /**
         * @return Cookie
         */
        Map<String, String> getCookies();

        /**
         * @return 域名白名单列表
         */
        List<String> getHostWhiteList();
    }

    /**
     * 给外部获取动画设置的接口
     */
    public interface AnimationCallback {
        /**
         * 开始播放动画
         */
        void startAnimation();

        /**
         * 停止播放动画
         */
        void stopAnimation();
    }

    /**
     * Receives a JarvisWebviewFragment and a FrameLayout container; held in loadingViewCallback,
     * which can be replaced after construction.
     */
    public interface LoadingViewCallback {
        void onAttachView(JarvisWebviewFragment fragment, FrameLayout container);
    }


    /**
     * 对 {@link JarvisWebviewConfig}进行配置<p>
     * {@link #tokenCallback}
     * {@link #triggerCallback}
     * {@link #cookieCallback}
     * {@link #animationCallback}
     */
    public static class Builder {

        /**
         * Every builder field is public, so it can also be set directly, skipping the zero checks
         * in the animation setters and the global debug switch in debug(); build() still copies
         * the debug field into JockeyUtil.DEBUG.
         */
        public String  appName   ;
        public Context context ;
        public LazyTriggerCallback  triggerCallback;
        public LazyTokenCallback    tokenCallback  ;
        public LazyCookieCallback   cookieCallback ;
        public AnimationCallback animationCallback;
        public View animationView;
        /**
         * Defaults used when no setter is called: a bundled refresh drawable, three fixed header
         * texts for the pull, refreshing and release states, and text auto-adjust turned off.
         */
        public int     refreshIcon           =  R.drawable.jarvis_webview_ic_refresh ;
        public String  pullRefreshText       = "下拉刷新";
        public String  refreshingText        = "正在刷新";
        public String  loosenRefreshText     = "松开刷新";
        public boolean enableTextAutoAdjust = false;
        public JarvisWebviewStatesListener webviewStatesListener;
        public LoadingViewCallback loadingViewCallback;
        public PageStatusNotifier.PageStatusNotifierListener pageStatusNotifierListener;

        /**
         * Left at 0 unless set through their setters; bundleImmediateUpdate and debug default to
         * false, scheme and nav to null.
         */
        public int     refreshLoadingIcon       ;
        public int     refreshIconAnimationSetId;
        public int     refreshAnimationListId   ;
        public  boolean bundleImmediateUpdate    ;
        public  boolean debug                    ;
        public            String scheme;
        public Map nav;

        /**
         * Static accessors read by the JarvisWebviewConfig constructor; each returns the builder
         * field unchanged, with no defaulting or validation.
         */
        public static Context getContext2(Builder builder) {return builder.context;}

        public static String getAppName2(Builder builder) {return builder.appName;}

        public static AnimationCallback getAnimationCallback2(Builder builder) {return builder.animationCallback;}

        public static int getRefreshLoadingIcon2(Builder builder) {return builder.refreshLoadingIcon;}

        public static int getRefreshIconAnimationSetId2(Builder builder) {return builder.refreshIconAnimationSetId;}

        public static int getRefreshAnimationListId2(Builder builder) {return builder.refreshAnimationListId;}

        public static boolean getBundleImmediateUpdate(Builder builder) {return builder.bundleImmediateUpdate;}

        public static boolean getDebug(Builder builder) {return builder.debug;}

        public static String getScheme2(Builder builder) {return builder.scheme;}

        public static boolean getEnableTextAutoAdjust(Builder builder) {return builder.enableTextAutoAdjust;}

        public static Map getNav2(Builder builder) {return builder.nav;}

        public static JarvisWebviewStatesListener getWebviewStatesListener2(Builder builder) {return builder.webviewStatesListener;}

        public static LazyTriggerCallback getTriggerCallback2(Builder builder){return builder.triggerCallback;}

        public static LoadingViewCallback getLoadingViewCallback2(Builder builder) {return builder.loadingViewCallback;}

        public static PageStatusNotifier.PageStatusNotifierListener getPageStatusNotifierListener2(Builder builder) {return builder.pageStatusNotifierListener;}

        public static LazyTokenCallback getTokenCallback2(Builder builder) {return builder.tokenCallback;}

        public static LazyCookieCallback getCookieCallback2(Builder builder) {return builder.cookieCallback;}

        public static int getRefreshIcon2(Builder builder) {return builder.refreshIcon;}

        public static View getAnimationView2(Builder builder) {return builder.animationView;}

        public static String getPullRefreshText2(Builder builder) {return builder.pullRefreshText;}

        public static String getRefreshingText2(Builder builder) {return builder.refreshingText;}

        public static String getLoosenRefreshText2(Builder builder) {return builder.loosenRefreshText;}


        /**
         * EventDisPatcher's initRegisterBridge runs as soon as a builder exists, and build() calls
         * it again before creating the config.
         */
        public Builder(Context context) {
            this.context = context;
            EventDisPatcher.getInstance().initRegisterBridge();
        }

        /**
         * 设置是否立即更新离线包
         *
         * @param bundleImmediateUpdate 是否立即更新
         *
         * @return Builder
         */
        public Builder bundleImmediateUpdate(boolean bundleImmediateUpdate) {
            this.bundleImmediateUpdate = bundleImmediateUpdate;
            return this;
        }

        /**
         * Besides storing the flag, this switches JockeyUtil.DEBUG and LogUtil debugging at once,
         * before build; both are global, so the change applies even if the config is never built.
         */
        public Builder debug(boolean debug) {
            this.debug = debug;
            JockeyUtil.DEBUG = debug;
            LogUtil.instance().debugger(debug);
            return this;
        }

        /**
         * 设置{@link Jarvis}配置实例，按照默认Builder配置
         *
         * @return {@link JarvisWebviewConfig}配置對象
         */
        public JarvisWebviewConfig installDefault() {
            // Holds the class lock so build, install and initAppStatus run as one step against
            // other installDefault calls; the result is read back from sInstance while the lock is
            // still held.
            synchronized (JarvisWebviewConfig.class) {
                JarvisWebviewConfig.setInstance(build());
                // JarvisWebViewAppStatus gets the builder's original context, not the application
                // context that the config keeps.
                initAppStatus(context);
                return JarvisWebviewConfig.getInstance();
            }
        }

        /**
         * 设置动画帧Icon动画内容
         *
         * @param refreshAnimationListId 动画帧Icon Id
         *
         * @return Builder
         * @see #setAnimationIcon(int, int)
         */
        public Builder setAnimationDrawable(@DrawableRes int refreshAnimationListId) {
            // Rejects resource id 0.
            if (refreshAnimationListId == 0) {
                throw new RuntimeException("Resource id is 0");
            }
            this.refreshAnimationListId = refreshAnimationListId;
            return this;
        }

        /**
         * 配置刷新动画规则 (图片 或 自定义view)
         *
         * @param refreshLoadingIcon 刷新图标
         * @param refreshSet         动画
         *
         * @return {@link Builder}
         */
        public Builder setAnimationIcon(@DrawableRes int refreshLoadingIcon, @AnimRes int refreshSet) {
            // Both ids are checked before either is stored, so a failing call leaves the builder
            // unchanged; example: setAnimationIcon(icon, 0) throws and refreshLoadingIcon keeps
            // its previous value.
            if (refreshLoadingIcon == 0 || refreshSet == 0) {
                throw new RuntimeException("Resource id is 0");
            }
            this.refreshLoadingIcon = refreshLoadingIcon;
            this.refreshIconAnimationSetId = refreshSet;
            return this;
        }

        /**
         * 配置刷新动画规则 (图片 或 自定义view)
         *
         * @param view              刷新动画View
         * @param animationCallback 刷新時回調
         *
         * @return {@link Builder}
         */
        public Builder setAnimationView(@NonNull View view, @NonNull AnimationCallback animationCallback) {
            // @NonNull is an annotation only; no runtime check is made, so null values are stored
            // as given.
            this.animationView = view;
            this.animationCallback = animationCallback;
            return this;
        }

        /**
         * 应用名称
         *
         * @param appName 应用名称
         *
         * @return {@link Builder}
         */
        public Builder setAppName(String appName) {
            // A null name is accepted here and turned into the empty string by the config
            // constructor.
            this.appName = appName;
            return this;
        }

        /**
         * 配置Cookie的存储实现
         *
         * @param cookieCallback callback
         *
         * @return {@link Builder}
         * @see LazyCookieCallback
         */
        public Builder setCookie(LazyCookieCallback cookieCallback) {
            this.cookieCallback = cookieCallback;
            return this;
        }

        /**
         * 设置H5页面中的<code>font-size</code>自适应 <b>默认关闭</b>
         *
         * @param enable 是否支持自动放大字体
         *
         * @return Builder
         */
        public Builder setEnableTextAutoAdjust(boolean enable) {
            this.enableTextAutoAdjust = enable;
            return this;
        }

        /**
         * 全局佈局回調接口設置
         */
        public Builder setLoadingViewCallback(LoadingViewCallback loadingViewCallback) {
            this.loadingViewCallback = loadingViewCallback;
            return this;
        }

        /**
         * 配置下拉松开时刷新文字 <b>默认为"松开刷新"</b>
         *
         * @param loosenRefreshText 设置的文字内容
         *
         * @return {@link Builder}
         */
        public Builder setLoosenRefreshText(@NonNull String loosenRefreshText) {
            this.loosenRefreshText = loosenRefreshText;
            return this;
        }

        public Builder setNav(Map nav) {
            this.nav = nav;
            return this;
        }

        /**
         * 设置页面状态监听<p>
         *
         * @param pageStatusNotifierListener PageStatusNotifier.PageStatusNotifierListener
         */
        public Builder setPageStatusNotifierListener(PageStatusNotifier.PageStatusNotifierListener pageStatusNotifierListener) {
            this.pageStatusNotifierListener = pageStatusNotifierListener;
            return this;
        }

        /**
         * 配置下拉刷新时文字 <b>默认为"下拉刷新"</b>
         *
         * @param pullRefreshText 设置的文字内容
         *
         * @return {@link Builder}
         */
        public Builder setPullRefreshText(@NonNull String pullRefreshText) {
            this.pullRefreshText = pullRefreshText;
            return this;
        }

        /**
         * 配置刷新Icon 默认图标（可用于播放帧动画）
         *
         * @param refreshIcon 默认/帧动画 刷新图标id
         *
         * @return {@link Builder}
         * @see #setAnimationIcon(int, int)
         */
        public Builder setRefreshIcon(@DrawableRes int refreshIcon) {
            // Unlike the animation setters, this one does not reject 0.
            this.refreshIcon = refreshIcon;
            return this;
        }

        /**
         * 配置正在刷新时文字 <b>默认为"正在刷新"</b>
         *
         * @param refreshingText 设置的文字内容
         *
         * @return {@link Builder}
         */
        public Builder setRefreshingText(@NonNull String refreshingText) {
            this.refreshingText = refreshingText;
            return this;
        }

        /**
         * 设置Scheme
         */
        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        /**
         * 配置扩展业务事件注册
         *
         * @param triggerCallback 扩展业务事件回调
         *
         * @return {@link Builder}
         */
        public Builder setTriggerCallback(LazyTriggerCallback triggerCallback) {
            this.triggerCallback = triggerCallback;
            return this;
        }

        /**
         * 配置用户token回调
         *
         * @param tokenCallback callback
         *
         * @return {@link Builder}
         * @see LazyTokenCallback
         */
        public Builder setUserToken(LazyTokenCallback tokenCallback) {
            this.tokenCallback = tokenCallback;
            return this;
        }

        public Builder setWebviewStatesListener(JarvisWebviewStatesListener listener) {
            this.webviewStatesListener = listener;
            return this;
        }

        /**
         * Each call creates a new config, which means another BundleManager.init and a fresh
         * NetworkNotifier, but does not install it; getInstance is unchanged until setInstance or
         * installDefault runs.
         */
        public final JarvisWebviewConfig build() {
            JockeyUtil.DEBUG = debug;
            EventDisPatcher.getInstance().initRegisterBridge();
            return new JarvisWebviewConfig(this);
        }

        /**
         * installDefault calls this after the new config has been stored in sInstance.
         */
        public final void initAppStatus(Context ctx) {
            JarvisWebViewAppStatus.init(ctx);
        }
    }
}
