/*
 * Static entry points for the share SDK. initShareSocial starts ShareEngine and, when asked, sets
 * up Fresco with downsampling, a request-logging listener and verbose logging. The context comes
 * from the Sdk host application, so that must be available before Fresco is set up. The host
 * provider is created lazily unless one is set first.
 */
package com.lanvitor.android.sdk.pureshare;

import android.content.Context;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.lanvitor.android.sdk.pureshare.open.tool.BuryManager;
import com.lanvitor.android.sdk.pureshare.open.tool.RetrofitFactory;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.shareaction.ShareEngine;

import java.util.HashSet;
import java.util.Set;

public class ShareSocial {

    public static RetrofitFactory.HostProvider sHostProvider;

    public static Context getContext() {
        Context hostContext = Sdk.getHostInfo().getApplication();
        return hostContext;
    }

    /**
     * Creates a default HostProvider on first call when none was set; setHostProvider replaces it
     * at any time.
     */
    public static RetrofitFactory.HostProvider getHostProvider() {
        if (sHostProvider == null)

            sHostProvider = new RetrofitFactory.HostProvider();
        return sHostProvider;
    }

    /**
     * Set HostProvider
     * @param hostProvider
     */
    public static void setHostProvider(RetrofitFactory.HostProvider hostProvider) {

        sHostProvider = hostProvider;
    }

    /**
     * The first id becomes the preview fallback and the second the no-preview fallback used by
     * ShareConstructorParam.getImageUrl.
     */
    public static void initDefaultResId(int resId, int fCircleResId){
        ShareConstructorParam.initDefaultResId(resId,fCircleResId);
    }

    /**
     * Passes null as the second argument to BuryManager.bury.
     */
    public static void onBury(String key) {
        BuryManager.bury(key, null);
    }

    /**
     * Starts only ShareEngine and leaves Fresco alone.
     */
    public static void initShareSocial() {
        initShareSocial(false);
    }

    /**
     * Init Share Social Service
     *  @param initFresco need Init Fresco
     */
    public static void initShareSocial(boolean initFresco) {
        // init ShareEngine
        ShareEngine.initShareEngine();
        if (initFresco) {
            Context context = getContext();
            Set<RequestListener> listeners = new HashSet<>();
            listeners.add(new RequestLoggingListener());
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                    .setDownsampleEnabled(true).setRequestListeners(listeners).build();

            // Init Fresco
            Fresco.initialize(context, config);

            // Set Fresco Log Level
            FLog.setMinimumLoggingLevel(FLog.VERBOSE);
        }
    }
}
