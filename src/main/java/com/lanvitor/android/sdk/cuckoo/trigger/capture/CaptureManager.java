/*
 * Takes a screenshot and opens the result in the edit screen. On API 21 and later it uses a
 * headless ProxyFragment that asks for screen-capture consent. Below that level it copies the
 * activity's own decor view. Both paths end in captureListener, which works on the activity weakly
 * held since startCapture.
 */
package com.lanvitor.android.sdk.cuckoo.trigger.capture;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import com.lanvitor.android.sdk.cuckoo.ui.edit.EditActivity;
import com.lanvitor.android.sdk.cuckoo.utils.CommonUtils;
import com.lanvitor.android.sdk.cuckoo.utils.FileUtils;
import com.lanvitor.android.sdk.cuckoo.utils.LogUploadUtils;

import java.lang.ref.WeakReference;

public class CaptureManager {
    public static final String tag = "cuckoo";
    public WeakReference<Activity> activityWeakReference;

    /**
     * Acts only when the activity is still alive and write permission is granted; the bitmap is
     * recycled after saving, so it must not be used afterwards.
     */
    public CaptureListener captureListener = new CaptureListener() {
        @Override
        public void onFinish(Bitmap bitmap) {
            Activity activity = activityWeakReference.get();
            if(activity != null) {
                if(FileUtils.requestWritePermission(activity)) {
                    String path = FileUtils.saveBitmap(LogUploadUtils.IMG_DIR,bitmap);
                    bitmap.recycle();
                    EditActivity.goEditActivity(activity,path);
                }
            }
        }

        @Override
        public void onFail() {

        }
    };

    //低版本 无权限截屏解决方案
    public void lowVersionCapture(Activity activity, CaptureListener listener){
        if(activity == null) {
            CommonUtils.log("activity为空");
            return;
        }
        try {
            View dView = activity.getWindow().getDecorView();
            dView.setDrawingCacheEnabled(true);
            dView.buildDrawingCache();
            Bitmap cache = dView.getDrawingCache();
            // The copy is taken before the drawing cache is disabled, since disabling it releases
            // the cached bitmap.
            Bitmap bmp = cache.copy(cache.getConfig(), false);
            dView.setDrawingCacheEnabled(false);
            listener.onFinish(bmp);
        }catch (Exception e) {
            CommonUtils.log("截屏失败" + e.getMessage());

            listener.onFail();
        }
    }

    /**
     * 调用该方法开始截屏
     * @param activity
     */
    public void startCapture(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        if (Build.VERSION.SDK_INT >= 21) {
            FragmentManager fragmentManager=activity.getFragmentManager();
            // Looking the fragment up by the fixed tag lets repeated calls reuse one instance per
            // activity.
            ProxyFragment fragment = (ProxyFragment)fragmentManager.findFragmentByTag(tag);
            if (fragment==null) {
                fragment=new ProxyFragment();
                fragment.setCaptureListener(captureListener);
                //注意这里要用commitAllowingStateLoss
                fragmentManager.beginTransaction().add(fragment,tag).commitAllowingStateLoss();
            } else {
                // A reused fragment has already run onCreate, so the request is made directly; a
                // new one makes it from its own onCreate once added.
                fragment.setCaptureListener(captureListener);
                fragment.requestScreenShot();
            }
        } else {
            lowVersionCapture(activity,captureListener);
        }
    }
}
