/*
 * Sets up the QQ, WeChat and DingDing share SDKs from manifest meta-data and offers one static
 * method per share target. initShareEngine must run first: it reads the app ids through readAppId,
 * creates each SDK client once, records which platforms are usable in the static sIsHas* flags and
 * prepares the image store. Each share method builds a one-item RxJava Flowable that passes an
 * environment-check filter and, for WeChat, map steps turning a URL or path into an image, all on
 * the io scheduler. The result then reaches a channel subscriber on the main thread, which
 * performs the share and reports through the callback. All state is static and shared across the
 * process.
 */
package com.lanvitor.android.sdk.shareaction;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;
import com.lanvitor.android.sdk.shareaction.model.ImageModel;
import com.lanvitor.android.sdk.shareaction.model.ShareModel;
import com.lanvitor.android.sdk.shareaction.rxprocess.CheckTitleField;
import com.lanvitor.android.sdk.shareaction.rxprocess.ObtainCompressImagePath;
import com.lanvitor.android.sdk.shareaction.rxprocess.ObtainImageIcon;
import com.lanvitor.android.sdk.shareaction.rxprocess.ObtainImagePath;
import com.lanvitor.android.sdk.shareaction.rxprocess.ObtainMiniProgramImage;
import com.lanvitor.android.sdk.shareaction.rxprocess.channel.ImageToWeChatCircle;
import com.lanvitor.android.sdk.shareaction.rxprocess.channel.ImageToWeChatFriend;
import com.lanvitor.android.sdk.shareaction.rxprocess.channel.MiniProgramToWeChatFriend;
import com.lanvitor.android.sdk.shareaction.rxprocess.channel.MutiImageToQZone;
import com.lanvitor.android.sdk.shareaction.rxprocess.channel.SingleImageToQQ;
import com.lanvitor.android.sdk.shareaction.rxprocess.channel.SingleImageToQZone;
import com.lanvitor.android.sdk.shareaction.rxprocess.channel.TextWeChatFriend;
import com.lanvitor.android.sdk.shareaction.rxprocess.channel.WebPageToDingDing;
import com.lanvitor.android.sdk.shareaction.rxprocess.channel.WebPageToQQ;
import com.lanvitor.android.sdk.shareaction.rxprocess.channel.WebPageToQZone;
import com.lanvitor.android.sdk.shareaction.rxprocess.channel.WebPageToWeChatCircle;
import com.lanvitor.android.sdk.shareaction.rxprocess.channel.WebPageToWeChatFriend;
import com.lanvitor.android.sdk.shareaction.rxprocess.channel.WebPageToWeWorkThirdParty;
import com.lanvitor.android.sdk.shareaction.rxprocess.env.CheckDingDingEnv;
import com.lanvitor.android.sdk.shareaction.rxprocess.env.CheckQQEnv;
import com.lanvitor.android.sdk.shareaction.rxprocess.env.CheckWeChatEnv;
import com.lanvitor.android.sdk.shareaction.rxprocess.env.CheckWeWorkThirdPartyEnv;
import com.lanvitor.android.sdk.shareaction.util.ShareConfigUtil;
import com.lanvitor.android.sdk.shareaction.util.ShareImgStoreUtil;
import com.lanvitor.android.sdk.shareaction.util.ShareUrlDecider;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ShareEngine {

    //当前是否设置了QQ的APPID
    public static boolean sIsHasQQEnv = false;

    //当前是否设置了WECHAT的APPID
    public static boolean sIsHasWeChatEnv = false;

    //当前是否设置了DINGDING的APPID
    public static boolean sIsHasDingDingEnv = false;

    //tencent的API
    public static Tencent sTenCentEngine;

    //微信API
    public static IWXAPI sIWXAPIEngine;

    //钉钉API
    public static IDDShareApi sIDDApiEngine;

    //线程切换的Handler
    public static Handler sHandler = new Handler(Looper.getMainLooper());

    //QQ的APP ID存储字段
    public static final String KEY_QQ_APPID = "QQ_APPID";

    //微信的APP ID存储字段
    public static final String KEY_WECHAT_APPID = "WECHAT_APPID";

    //DING DING的APP ID存储字段
    public static final String KEY_DINGDING_APPID = "DINGDING_APPID";

    /**
     * Reports the flag last written by initShareEngine; it stays false until that method has run
     * with a non-empty QQ id.
     */
    public static boolean isHasQQEnv() {
        return sIsHasQQEnv;
    }

    /**
     * False until initShareEngine finds a DingDing id and ShareConfigUtil.isConfigDingDing passes.
     */
    public static boolean isHasDingDingEnv() {
        return sIsHasDingDingEnv;
    }

    /**
     * False until initShareEngine finds a WeChat id and ShareConfigUtil.isConfigWeChat passes.
     */
    public static boolean isHasWeChatEnv() {
        return sIsHasWeChatEnv;
    }

    public static Context getContext() {
        // Depends on Sdk.getHostInfo() returning host info with its application set; it is looked
        // up on every call and nothing is cached here.
        return Sdk.getHostInfo().getApplication().getApplicationContext();
    }

    //获取TenCent的API
    public static Tencent getTenCent() {
        // Null until initQQSDK has created the client, and stays null if creation threw.
        return sTenCentEngine;
    }

    public static IWXAPI getIWXAPIEngine() {
        return sIWXAPIEngine;
    }

    public static IDDShareApi getIDDAPIEngine() {
        return sIDDApiEngine;
    }

    public static Handler getMainHandler() {
        return sHandler;
    }

    /**
     * 分享文本到微信好友中
     *
     * @param activity       Activity
     * @param shareModel     分享数据模型
     * @param shareCallBack 分享回调
     */
    public static void sharePlainTextToWeChatFriend(Context activity, ShareModel shareModel, IShareActionCallBack shareCallBack) {
        // Flowable.just rejects null, so a null title throws here before the WeChat check runs.
        // When the check fails, the stream completes with no item and TextWeChatFriend gets
        // nothing to share.
        Flowable.just(shareModel.getTitle())
                .filter(new CheckWeChatEnv())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TextWeChatFriend(shareModel, shareCallBack));
    }

    /**
     * 分享到QQ
     *
     * @param activity       Activity
     * @param shareModel     分享数据模型
     * @param shareCallBack qq分享的回调
     */
    public static void shareToQQ(Context activity, ShareModel shareModel, IShareActionCallBack shareCallBack) {
        // The model reaches WebPageToQQ unchanged; only the QQ environment check stands between
        // the caller and the share, and no image is fetched.
        Flowable.just(shareModel)
                .filter(new CheckQQEnv<ShareModel>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WebPageToQQ(shareCallBack));
    }

    /**
     * 分享到QQ空间
     *
     * @param activity       activity
     * @param shareModel     分享的数据模型
     * @param shareCallBack qq分享的回调
     */
    public static void shareToQZone(Context activity, ShareModel shareModel, IShareActionCallBack shareCallBack) {
        Flowable.just(shareModel)
                .filter(new CheckQQEnv<ShareModel>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WebPageToQZone(shareCallBack));
    }


    /**
     * 分享到微信朋友圈
     *
     * @param activity       activity
     * @param shareModel     分享的数据模型
     * @param shareCallBack 分享回调
     */
    public static void shareToWeChatCircle(Context activity, ShareModel shareModel, IShareActionCallBack shareCallBack) {
        // The icon URL is first rewritten by ShareUrlDecider. On the io thread it is then turned
        // into a local ImageModel and an icon built with the 65536 argument plus an extra string
        // argument. WebPageToWeChatCircle gets that icon together with the original model on the
        // main thread.
        Flowable.just(ShareUrlDecider.getIconResultUrl(shareModel.getIconUrl()))
                .filter(new CheckWeChatEnv())
                .map(new ObtainImagePath())
                .map(new ObtainImageIcon(65536, "#ECECEC"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WebPageToWeChatCircle(shareModel, shareCallBack));
    }

    /**
     * 分享到微信好友
     *
     * @param activity       activity
     * @param shareModel     分享的数据模型
     * @param shareCallBack 分享回调
     */
    public static void shareToWeChatFriend(Context activity, ShareModel shareModel, IShareActionCallBack shareCallBack) {
        // Differs from the circle variant by an extra CheckTitleField filter on the model, run
        // after the WeChat check, and by building the icon without the string argument; either
        // filter failing ends the stream with no share.
        Flowable.just(ShareUrlDecider.getIconResultUrl(shareModel.getIconUrl()))
                .filter(new CheckWeChatEnv())
                .filter(new CheckTitleField(shareModel))
                .map(new ObtainImagePath())
                .map(new ObtainImageIcon(65536))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WebPageToWeChatFriend(shareModel, shareCallBack));
    }

    /**
     * 分享一张图到微信朋友圈
     *
     * @param activity        activity 上下文
     * @param imgPath         图片路径
     * @param shareCallBack  分享回调
     */
    public static void shareToWeChatCircle(Context activity, String imgPath, IShareActionCallBack shareCallBack) {
        // Passes 0, so this default path compresses the local image before sharing.
        shareToWeChatCircle(activity, imgPath, 0, shareCallBack);
    }

    /**
     * 分享一张图到微信朋友圈
     *
     * @param activity        activity 上下文
     * @param imgPath         图片路径
     * @param isNeedCompress 是否需要压缩本地图片，0表示压缩
     * @param shareCallBack  分享回调
     */
    public static void shareToWeChatCircle(Context activity, String imgPath,
                                           int isNeedCompress, IShareActionCallBack shareCallBack) {
        Flowable<ImageModel> tempFlowable = Flowable.just(imgPath)
                .filter(new CheckWeChatEnv())
                .map(new ObtainImagePath());
        // Only 0 adds the compression step; any other value, for example 1, sends the image from
        // ObtainImagePath straight to ObtainImageIcon.
        if (isNeedCompress == 0) {
            tempFlowable = tempFlowable.map(new ObtainCompressImagePath());
        }
        // The icon step is appended after the optional compression, so it works on the final
        // image.
        tempFlowable.map(new ObtainImageIcon(65536))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ImageToWeChatCircle(shareCallBack));
    }

    /**
     * 分享一张图到微信好友
     *
     * @param activity        activity
     * @param imgPath         图片路径
     * @param isNeedCompress 是否需要压缩本地图片，0表示压缩
     * @param shareCallBack  分享回调
     */
    public static void shareToWeChatFriend(Context activity,
                                           String imgPath,
                                           int isNeedCompress,
                                           IShareActionCallBack shareCallBack) {
        Flowable<ImageModel> tempFlowable = Flowable.just(imgPath)
                .filter(new CheckWeChatEnv())
                .map(new ObtainImagePath());
        // Same rule as the circle variant: 0 compresses, any other value skips compression.
        if (isNeedCompress == 0) {
            tempFlowable = tempFlowable.map(new ObtainCompressImagePath());
        }
        // ImageToWeChatFriend receives the icon-bearing model on the main thread, after the env
        // check and image steps have run on the io thread.
        tempFlowable.map(new ObtainImageIcon(65536))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ImageToWeChatFriend(shareCallBack));
    }

    /**
     * 分享一张图到微信好友
     *
     * @param activity       activity
     * @param imgPath        图片路径
     * @param shareCallBack 分享回调
     */
    public static void shareToWeChatFriend(Context activity, String imgPath, IShareActionCallBack shareCallBack) {
        // Same default as the circle overload: 0 turns compression on.
        shareToWeChatFriend(activity, imgPath, 0, shareCallBack);
    }

    /**
     * 分享一张图到QQ
     *
     * @param activity       activity
     * @param imgPath        图片路径
     * @param shareCallBack qq分享的回调
     */
    public static void shareToQQ(Context activity, String imgPath, IShareActionCallBack shareCallBack) {
        // The raw path goes to SingleImageToQQ with no download or compression; the QQ environment
        // check is the only step.
        Flowable.just(imgPath)
                .filter(new CheckQQEnv<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleImageToQQ(shareCallBack));
    }

    /**
     * 分享一张图到QZone
     *
     * @param activity       activity
     * @param imgPath        图片路径
     * @param shareCallBack qq分享的回调
     */
    public static void shareToQZone(Context activity, String imgPath, IShareActionCallBack shareCallBack) {
        // Same shape as the single-image QQ share, with SingleImageToQZone as the subscriber.
        Flowable.just(imgPath)
                .filter(new CheckQQEnv<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleImageToQZone(shareCallBack));
    }

    /**
     * 分享多张图到QZone
     *
     * @param activity       activity
     * @param imgList        图片路径列表
     * @param shareCallBack qq分享的回调
     */
    public static void shareToQZone(Context activity, ArrayList<String> imgList, IShareActionCallBack shareCallBack) {
        // The whole list travels as one item, so MutiImageToQZone receives every path at once;
        // Flowable.just rejects a null list.
        Flowable.just(imgList)
                .filter(new CheckQQEnv<ArrayList<String>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MutiImageToQZone(shareCallBack));
    }

    /**
     * 分享至企业微信第三方应用
     * @param activity activity
     * @param shareModel 分享数据模型
     * @param transFunc 转换分享模型
     * @param shareCallBack 分享回调
     */
    public static void shareToWeWorkThirdParty(Context activity, ShareModel shareModel,
                                               Function<ShareModel, ShareModel> transFunc, IShareActionCallBack shareCallBack) {
        // transFunc runs on the io thread after the WeWork check, letting the caller rewrite the
        // model before WebPageToWeWorkThirdParty sees it. An exception it throws reaches the
        // subscriber as an error instead of a share.
        Flowable.just(shareModel)
                .filter(new CheckWeWorkThirdPartyEnv<ShareModel>())
                .map(transFunc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WebPageToWeWorkThirdParty(shareCallBack));
    }

    public static void shareToDingDing(Context activity, ShareModel shareModel, IShareActionCallBack shareCallBack) {
        // Mirrors shareToQQ: the model passes only the DingDing environment check before
        // WebPageToDingDing runs on the main thread.
        Flowable.just(shareModel)
                .filter(new CheckDingDingEnv<ShareModel>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WebPageToDingDing(shareCallBack));
    }

    /**
     * 分享至微信小程序
     *
     * @param activity      activity
     * @param shareMiniProgramModel 分享数据模型
     * @param shareCallBack 分享回调
     */
    public static void shareMiniProgramToWeChatFriend(Context activity, ShareModel shareMiniProgramModel, IShareActionCallBack shareCallBack) {
        // The icon URL is resized for the mini-program on the calling thread, before the stream
        // and its scheduler switch.
        String imageUrl = ShareUrlDecider.resizeImgURLForMiniProgram(shareMiniProgramModel.getIconUrl());
        // The image goes through ObtainMiniProgramImage rather than ObtainImageIcon before
        // MiniProgramToWeChatFriend receives it alongside the model.
        Flowable.just(imageUrl)
                .filter(new CheckWeChatEnv())
                .map(new ObtainImagePath())
                .map(new ObtainMiniProgramImage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MiniProgramToWeChatFriend(shareMiniProgramModel, shareCallBack));
    }

    /**
     * 初始化分享SDK
     */
    public static void initShareEngine() {
        Context context = getContext();

        // Each readAppId call re-reads the package meta-data into a new map; a missing key yields
        // null, which TextUtils.isEmpty treats as empty.
        String QQAppId = readAppId().get(KEY_QQ_APPID);
        String weChatAppId = readAppId().get(KEY_WECHAT_APPID);
        String dingDingAppId = readAppId().get(KEY_DINGDING_APPID);
        // QQ needs only a non-empty id. The flags are rewritten on every call, while the init
        // helpers keep any client already created.
        if (!TextUtils.isEmpty(QQAppId)) {
            initQQSDK(QQAppId, context);
            sIsHasQQEnv = true;
        } else {
            sIsHasQQEnv = false;
            Log.d("ShareConfig", "没有配置QQ分享，如果需要QQ分享功能，需要配置常量名为" + KEY_QQ_APPID + "的manifestPlaceholders");
        }

        // WeChat also needs ShareConfigUtil.isConfigWeChat to pass. The log line appears only when
        // the id is missing, so a failing config check disables WeChat with no log.
        if (!TextUtils.isEmpty(weChatAppId) && ShareConfigUtil.isConfigWeChat(context)) {
            initWeChatSDK(weChatAppId, context);
            sIsHasWeChatEnv = true;
        } else {
            sIsHasWeChatEnv = false;
            if (TextUtils.isEmpty(weChatAppId)) {
                Log.d("ShareConfig", "没有配置微信分享，如果需要微信分享功能，需要配置常量名为" + KEY_WECHAT_APPID + "的manifestPlaceholders");
            }
        }
        // Same rule as WeChat, with ShareConfigUtil.isConfigDingDing as the extra condition.
        if (!TextUtils.isEmpty(dingDingAppId) && ShareConfigUtil.isConfigDingDing(context)) {
            initDingDingSDK(dingDingAppId, context);
            sIsHasDingDingEnv = true;
        } else {
            sIsHasDingDingEnv = false;
            if (TextUtils.isEmpty(dingDingAppId)) {
                Log.d("ShareConfig", "没有配置钉钉分享，如果需要钉钉分享功能，需要配置常量名为" + KEY_DINGDING_APPID + "的manifestPlaceholders");
            }
        }
        //初始化文件助手
        ShareImgStoreUtil.initImgStore(context);
    }

    /**
     * 初始化QQ的SDK
     *
     * @param qqId QQ的AppId
     * @param context context
     */
    public static void initQQSDK(String qqId, Context context) {
        // Creates the client once; later calls keep the first instance even if qqId differs.
        if (sTenCentEngine != null) return;
        // A failure from Tencent.createInstance is only printed, leaving sTenCentEngine null so a
        // later call can try again.
        try {
            sTenCentEngine = Tencent.createInstance(qqId, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化微信的SDK
     *
     * @param weChatId 微信的AppId
     * @param context context
     */
    public static void initWeChatSDK(String weChatId, Context context) {
        // Same once-only rule as initQQSDK, but exceptions from WXAPIFactory are not caught here
        // and propagate to initShareEngine.
        if (sIWXAPIEngine != null) return;
        sIWXAPIEngine = WXAPIFactory.createWXAPI(context, weChatId, true);
    }

    /**
     * 初始化DingDing的SDK
     *
     * @param dingDingAppId 钉钉的AppId
     * @param context context
     */
    public static void initDingDingSDK(String dingDingAppId, Context context) {
        // Once-only like the other init helpers; a second, different id is ignored.
        if (sIDDApiEngine != null) return;
        sIDDApiEngine = DDShareApiFactory.createDDShareApi(context, dingDingAppId, true);
    }

    /**
     * 读取App的AppId
     */
    public static ArrayMap<String, String> readAppId() {
        Context context = getContext();
        // Capacity 2 is only a starting size; the map grows to hold all three keys.
        ArrayMap<String, String> arrayMap = new ArrayMap<>(2);
        ApplicationInfo appInfo = null;
        // If the package lookup fails, the error is printed and an empty map is returned, so every
        // id reads as null.
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != appInfo && appInfo.metaData != null) {
            // The QQ id is read with getInt, so it must be stored as an integer: a value of 12345
            // becomes "12345", while a missing or non-integer entry gives 0 and the key is left
            // out.
            int id = appInfo.metaData.getInt(KEY_QQ_APPID);
            if (id != 0) {
                arrayMap.put(KEY_QQ_APPID, String.valueOf(id));
            }
            // WeChat and DingDing ids are read as strings and put even when absent, in which case
            // the stored value is null.
            arrayMap.put(KEY_WECHAT_APPID, appInfo.metaData.getString(KEY_WECHAT_APPID));
            arrayMap.put(KEY_DINGDING_APPID, appInfo.metaData.getString(KEY_DINGDING_APPID));
        }
        return arrayMap;
    }
}
