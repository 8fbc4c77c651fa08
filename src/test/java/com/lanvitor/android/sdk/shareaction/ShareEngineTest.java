/*
 * Exercises ShareEngine's channels (WeChat, QQ, QQ zone, DingTalk, WeWork) and the cuckoo share
 * panel under Robolectric. setUp initialises Sdk without an account, empties ActionQueue's working
 * queue and runs ShareSocial.initShareSocial. Each share reports to callBack, which appends
 * complete, cancel or error:<msg> to results, so the assertions compare the whole list. WeChat
 * requests are captured by a proxy over the real API, and WeChat's answer is replayed through the
 * SDK's message channel into WXEntryActivity. await idles the main looper until a condition holds,
 * because shares finish on work that posts back to it.
 */
package com.lanvitor.android.sdk.shareaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.cuckoo.share.CuckooShareExt;
import com.lanvitor.android.sdk.cuckoo.share.ShareAction;
import com.lanvitor.android.sdk.cuckoo.share.ShareParams;
import com.lanvitor.android.sdk.pureshare.ShareSocial;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.shareaction.activity.QQShareActivity;
import com.lanvitor.android.sdk.shareaction.interfaces.IShareActionCallBack;
import com.lanvitor.android.sdk.shareaction.model.ShareModel;
import com.lanvitor.android.sdk.shareaction.shareimp.ActionQueue;
import com.lanvitor.matador.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class ShareEngineTest {

    Application app;
    /**
     * WeChat requests captured by the proxy from recordWeChatRequests, in send order.
     */
    final List<BaseReq> wxRequests = new ArrayList<>();
    final List<String> results = new ArrayList<>();
    /**
     * Records each outcome as one string so that a test can assert the exact sequence, for example
     * [cancel] or [error:...].
     */
    final IShareActionCallBack callBack = new IShareActionCallBack() {
        public void onComplete() { results.add("complete"); }
        public void onCancel() { results.add("cancel"); }
        public void onError(String msg) { results.add("error:" + msg); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Shares run with an account supplier that returns null.
        Sdk.init(app, BuildType.PROD, () -> null);
        // Drops callbacks left from earlier tests; several tests assert that the queue ends empty.
        ActionQueue.INSTANCE.clearWorkingQueue();
        // what BaseConfig.initShare does
        ShareSocial.initShareSocial();
    }

    /** WeChat is not installed here: the real SDK's engine, with sendReq recorded instead of reaching WeChat. */
    void recordWeChatRequests() {
        IWXAPI real = ShareEngine.getIWXAPIEngine();
        // Calls other than sendReq reach the real engine; sendReq returns true from List.add.
        ShareEngine.sIWXAPIEngine = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("sendReq")) return wxRequests.add((BaseReq) args[0]);
                    return m.invoke(real, args);
                });
    }

    void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        // Waits at most 500 rounds of idle plus a 10 ms sleep, about 5 s. ok keeps the last check
        // so that the assert reports it.
        for (int i = 0; i < 500 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ok);
    }

    String pngFile(int w, int h) throws Exception {
        // A red image of w by h pixels saved as icon_<w>.png in the cache directory. The sizes
        // vary by test: 600x400, 1000x800 and 300x300.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        File f = new File(app.getCacheDir(), "icon_" + w + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** WeChat answers the way the real app does: it starts the app's entry activity through the SDK's channel. */
    void weChatAnswers(int errCode) {
        // The response's errCode is written into a bundle, which is what the channel's args carry.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + "wx0000000000000000";
        // send starts the entry activity. The started intent then gets the token extra before
        // WXEntryActivity is created with it.
        MMessageActV2.send(app, args);
        Intent answer = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
    }

    @Test
    public void initReadsTheManifestAppIds() {
        // All three environments must be detected. QQ's app id is read back both from readAppId
        // and from the Tencent instance.
        assertTrue(ShareEngine.isHasQQEnv() && ShareEngine.isHasWeChatEnv() && ShareEngine.isHasDingDingEnv());
        assertEquals("1000000", ShareEngine.readAppId().get(ShareEngine.KEY_QQ_APPID));
        assertEquals("1000000", ShareEngine.getTenCent().appId);
        assertNotNull(ShareEngine.getIWXAPIEngine());
        assertNotNull(ShareEngine.getIDDAPIEngine());
    }

    @Test
    public void webPageToWeChatFriendSendsACardAndWeChatsAnswerReachesTheCaller() throws Exception {
        recordWeChatRequests();
        ShareModel model = new ShareModel("车源", "好车", "https://m.example/car/1", pngFile(600, 400));
        ShareEngine.shareToWeChatFriend(null, model, callBack);
        await(() -> !wxRequests.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) wxRequests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://m.example/car/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The thumbnail must be non-empty and at most 65536 bytes, checked here on the 600x400
        // image.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 65536);

        // A user-cancel answer must reach callBack as cancel.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("[cancel]", results.toString());
    }

    @Test
    public void webPageToWeChatFriendWithoutTitleReportsAnErrorAndLeavesTheQueue() throws Exception {
        // With an empty title the share reports the error below instead of sending anything.
        ShareEngine.shareToWeChatFriend(null, new ShareModel("", "好车", "https://m.example/car/1", pngFile(600, 400)), callBack);
        await(() -> !results.isEmpty());
        assertEquals("[error:no image model to share]", results.toString());
        // A null first action means the failed share's callback was removed from the queue.
        assertFalse(ActionQueue.INSTANCE.getFirstAction() != null);
    }

    @Test
    public void miniProgramRouteSharesTheCardAndRepliesToTheRouteCaller() throws Exception {
        recordWeChatRequests();
        List<Map> replies = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The route takes the mini program props as a JSON string plus an image path. replies::add
        // receives the route's replies as maps.
        IntellijCall.create("WechatSharer", "shareToMimiProgram")
                .put("miniProgramProps", "{\"userName\":\"gh_000\",\"path\":\"pages/car?id=1\",\"miniprogramType\":2,\"title\":\"车源\",\"webpageUrl\":\"https://m.example/car/1\"}")
                .put("shareImageURLString", pngFile(1000, 800))
                .put("showCallbackWindow", false)
                .call(activity, replies::add);
        await(() -> !wxRequests.isEmpty());
        WXMiniProgramObject mini = (WXMiniProgramObject) ((SendMessageToWX.Req) wxRequests.get(0)).message.mediaObject;
        assertEquals("gh_000", mini.userName);
        assertEquals("pages/car?id=1", mini.path);
        assertEquals(2, mini.miniprogramType);

        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // After an OK answer, the route's reply must carry the result complete.
        assertEquals("complete", replies.get(0).get("result"));
    }

    @Test
    public void qqShareRunsQQShareActivityAndQQsResultReachesTheCaller() throws Exception {
        // Tencent.REQUESTS records the share bundles; clearing it makes index 0 this test's
        // request.
        Tencent.REQUESTS.clear();
        ShareEngine.shareToQQ(null, new ShareModel("车源", "好车", "https://m.example/car/1", "https://img.example/1.png"), callBack);
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the condition keeps it in
        // started[0].
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(QQShareActivity.class.getName(), started[0].getComponent().getClassName());

        QQShareActivity activity = Robolectric.buildActivity(QQShareActivity.class, started[0]).create().get();
        Bundle sent = Tencent.REQUESTS.get(0);
        assertEquals("shareToQQ", sent.getString("action"));
        assertEquals("https://m.example/car/1", sent.getString("targetUrl"));
        // The activity starts QQ for a result. Replaying RESULT_OK to that intent must report
        // complete and finish the activity.
        Intent toQQ = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(toQQ, Activity.RESULT_OK, new Intent());
        assertEquals("[complete]", results.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qqShareOfAnUnknownContentTypeReportsAnError() {
        // The callback is queued by hand because the activity is started directly rather than
        // through ShareEngine.
        ActionQueue.INSTANCE.inQueue(callBack);
        // qq:video is not a handled protocol, so reading the data must fail with the error below.
        Intent intent = new Intent(app, QQShareActivity.class).putExtra(QQShareActivity.KEY_SHARE_PROTOCOL, "qq:video");
        Robolectric.buildActivity(QQShareActivity.class, intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error:QQShareActivity readData 失败]", results.toString());
    }

    @Test
    public void qqShareOfSeveralImagesReportsAnError() {
        ActionQueue.INSTANCE.inQueue(callBack);
        // Two image paths under qq:mutilImages must be rejected with the choose-type error below.
        Intent intent = new Intent(app, QQShareActivity.class).putExtra(QQShareActivity.KEY_SHARE_PROTOCOL, "qq:mutilImages")
                .putStringArrayListExtra(QQShareActivity.KEY_SHARE_DATA, new ArrayList<>(java.util.Arrays.asList("/sdcard/1.jpg", "/sdcard/2.jpg")));
        Robolectric.buildActivity(QQShareActivity.class, intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error:请选择分享类型]", results.toString());
    }

    @Test
    public void qzoneShareWithABadIconResIdReportsTheErrorAndSharesNothing() {
        Tencent.REQUESTS.clear();
        ActionQueue.INSTANCE.inQueue(callBack);
        // The model's image is the string logo, not a resource id. The qzone image-text share must
        // fail before any request reaches Tencent.REQUESTS.
        Intent intent = new Intent(app, QQShareActivity.class).putExtra(QQShareActivity.KEY_SHARE_PROTOCOL, "qzone:imageText")
                .putExtra(QQShareActivity.KEY_SHARE_DATA, new ShareModel("车源", "好车", "https://m.example/car/1", "logo"));
        Robolectric.buildActivity(QQShareActivity.class, intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error:网页分享时，请设置正确的图片resID]", results.toString());
        assertTrue(Tencent.REQUESTS.isEmpty());
    }

    @Test
    public void dingTalkShareSendsTheLinkAndItsAnswerReturnsThroughDDShareActivity() throws Exception {
        // Clears recorded DingTalk requests, so that index 0 is this share's.
        DDShareApiFactory.REQUESTS.clear();
        ShareEngine.shareToDingDing(null, new ShareModel("车源", "好车", "https://m.example/car/1", "https://img.example/1.png"), callBack);
        await(() -> !DDShareApiFactory.REQUESTS.isEmpty());
        SendMessageToDD.Req req = (SendMessageToDD.Req) DDShareApiFactory.REQUESTS.get(0);
        assertEquals("车源", req.mMediaMessage.mTitle);

        // DingTalk calls <package>.ddshare.DDShareActivity, declared as an alias of BaseDDShareActivity
        Intent answer = new Intent().setClassName(app, app.getPackageName() + ".ddshare.DDShareActivity")
                .putExtra(DDShareApiFactory.EXTRA_ERR_CODE, -3).putExtra(DDShareApiFactory.EXTRA_ERR_STR, "发送失败");
        // The alias must be declared in the manifest, or the answer would not resolve.
        assertNotNull(app.getPackageManager().resolveActivity(answer, 0));
        // Error code -3 with its message must reach callBack as error:<message> and leave the
        // queue empty.
        Robolectric.buildActivity(com.lanvitor.android.sdk.shareaction.activity.BaseDDShareActivity.class, answer).create();
        assertEquals("[error:发送失败]", results.toString());
        assertFalse(ActionQueue.INSTANCE.getFirstAction() != null);
    }

    @Test
    public void weWorkShareWithoutWeWorkTellsTheCallerAndFreesTheQueue() throws Exception {
        // m -> m passes the model through unchanged. WeWork is not installed, so delivery fails
        // with the error below.
        ShareEngine.shareToWeWorkThirdParty(null, new ShareModel("车源", "好车", "https://m.example/car/1", "https://img.example/1.png"), m -> m, callBack);
        await(() -> !results.isEmpty());
        assertEquals("[error:share was not delivered to WeWork]", results.toString());
        assertFalse(ActionQueue.INSTANCE.getFirstAction() != null);
    }

    TextView entry(ViewGroup group, String text) {
        // Depth-first search; a match inside a child group is searched twice, once to test it and
        // once to return it.
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return (TextView) child;
            if (child instanceof ViewGroup && entry((ViewGroup) child, text) != null) return entry((ViewGroup) child, text);
        }
        return null;
    }

    @Test
    public void cuckooShareOpensThePanelThroughShareHandlerAndItsEntriesRun() throws Exception {
        recordWeChatRequests();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicked = new ArrayList<>();
        ShareAction feedback = new ShareAction() {
            // Resource id 0 gives no image; the entry's label is the platform's copy string, which
            // is also what the click below looks for.
            public int getImageResId() { return 0; }
            public int getNameResId() { return android.R.string.copy; }
            public void onClick() { clicked.add("feedback"); }
        };
        // Extra actions are passed as name and action pairs, and the panel shows them beside the
        // platform entries.
        new CuckooShareExt().showShareDialog(activity, new ShareParams("崩溃日志", "ANR", "https://m.example/log/1", pngFile(300, 300)),
                java.util.Collections.singletonList(Pair.create("feedback", feedback)));
        // The panel is a PopupWindow, read back as the latest one shown.
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) panel.getContentView();
        assertNotNull(entry(content, "QQ"));
        assertNotNull(entry(content, "钉钉"));

        // Clicking the custom entry must run its onClick.
        entry(content, activity.getString(android.R.string.copy)).performClick();
        assertEquals("[feedback]", clicked.toString());
        // Clicking WeChat closes the panel and shares the link with sharechannel=274 appended.
        entry(content, "微信").performClick();
        assertFalse(panel.isShowing());
        await(() -> !wxRequests.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) wxRequests.get(0);
        assertEquals("https://m.example/log/1?sharechannel=274", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }
}
