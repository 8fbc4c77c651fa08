/*
 * Shares images to WeChat by starting its share activities directly with explicit intents, without
 * the WeChat SDK. Each method first confirms through checkInstalled that the target activity
 * resolves, and shows a toast and returns if not. Otherwise it builds a SEND or SEND_MULTIPLE
 * intent carrying the images and, for the timeline, the message text under the Kdescription extra.
 */
package com.lanvitor.android.sdk.shareaction;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareWeChatNoSDK {
    public static final String CIRCLE_ACT_NAME = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    public static final String FRIEND_ACT_NAME = "com.tencent.mm.ui.tools.ShareImgUI";

    public static boolean checkInstalled(Context activity,String pkg,String cls)
    {
        // The intent names package and class explicitly, so a non-empty result means that exact
        // activity resolves; an empty result makes every share method stop with a toast.
        Intent it = new Intent();
        it.setClassName(pkg, cls);
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(it, 0);
        return activities.size() > 0;
    }


    public static void shareMultiImgCircle(final Activity activity, String msg, ArrayList<Uri> uriList) {
        if (!checkInstalled(activity, "com.tencent.mm",CIRCLE_ACT_NAME)) {
            // The toast is posted with runOnUiThread, so this method may be called from a
            // background thread; the error path does the same.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "您还没有安装微信！", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        try
        {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND_MULTIPLE");
            intent.putExtra("Kdescription",msg);
            intent.setType("image/*");
            // The caller's URIs are attached as given, with no FileProvider conversion or
            // read-permission flag.
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uriList);
            intent.setClassName("com.tencent.mm", CIRCLE_ACT_NAME);
            // A failure to start the activity is caught, logged and turned into a retry toast
            // instead of reaching the caller.
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            String msgError = e.getMessage();
            if (!TextUtils.isEmpty(msgError))
            {
            }
            Log.e("MUTIL_IMAGE_HACK", "shareToWeChat error (" + msgError + ")");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "分享失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    public static void shareSingleImgCircle(Activity activity, String msg, String imgPath) {
        if (!checkInstalled(activity, "com.tencent.mm",CIRCLE_ACT_NAME)) {
            // This toast is shown directly, so the method is expected to run on the main thread.
            Toast.makeText(activity, "您还没有安装微信！", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", CIRCLE_ACT_NAME);
        intent.setComponent(comp);
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("Kdescription",msg);
        // The authority is the app package plus ".media.fileprovider". FileProvider throws
        // IllegalArgumentException when no provider with that authority covers the file, and the
        // file's existence is not checked here.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".media.fileprovider", new File(imgPath)));
        // The read grant lets WeChat open the content URI built just above.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public static void shareSingleToFriend(Context activity, String imgPath) {
        if (!checkInstalled(activity, "com.tencent.mm", FRIEND_ACT_NAME)) {
            Toast.makeText(activity, "您还没有安装微信！", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", FRIEND_ACT_NAME);
        intent.setComponent(comp);
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/*");
        File file = new File(imgPath);
        // Unlike shareSingleImgCircle, a missing file is reported with a toast instead of being
        // sent.
        if (file.exists())
        {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".media.fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        }
        else
        {
            Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
        }

    }

}
