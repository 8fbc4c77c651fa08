/*
 * Makes WeChat appear installed to the real opensdk, then checks that the WeChatMiniProgram open
 * route launches a mini program through WeChat's SDK content provider. weChatInstalled registers a
 * package carrying the signature the opensdk compares against. It also registers a WeChatProvider
 * that records each query, and the test reads the first recorded query.
 */
package com.lanvitor.matador.wxapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.matador.login.wechat.WeChatEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServerRunner;

/** The route WeChatMiniProgram/open with WeChat "installed": the opensdk is the real one, WeChat's side is recorded. */
@RunWith(StubServerRunner.class)
public class WeChatMiniProgramTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** WeChat's SDK provider: the opensdk hands a mini program launch to it. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Each query is recorded as the URI's last path segment followed by the selection args in
         * brackets.
         */
        static final List<String> QUERIES = new ArrayList<>();

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            QUERIES.add(uri.getLastPathSegment() + Arrays.toString(args));
            return null;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** WeChat installed with its signing certificate, the one the opensdk checks for. */
    @Before
    public void weChatInstalled() throws Exception {
        // The expected signature is read by reflection from the opensdk's own constant, so the
        // installed package matches whatever that value is.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // The list is static, so it is emptied before each test.
        WeChatProvider.QUERIES.clear();
        // Registers the recorder under the authority the opensdk sends its queries to.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
    }

    @Test
    public void miniProgramRouteLaunchesTheMiniProgramInWeChat() {
        // userName, path and miniprogramType are passed through in that order as the last three
        // values checked.
        IntellijCall.create("WeChatMiniProgram", "open").put("userName", "gh_car").put("path", "pages/car?id=9")
                .put("miniprogramType", 1).call(app);
        // The first query must name the launch call, the app id and the route's three values; on
        // failure the whole list is shown.
        assertTrue(WeChatProvider.QUERIES.toString(), WeChatProvider.QUERIES.get(0)
                .startsWith("launchWXMiniprogram[" + WeChatEnv.APP_ID + ", gh_car, pages/car?id=9, 1"));
    }
}
