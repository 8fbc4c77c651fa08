/*
 * Registers one ContentObserver on the internal image URI and one on the external image URI. On
 * each change, the main looper runs a query for the newest image by DATE_ADDED, filters it by time
 * window and path keyword, and reports each new path once to the listener. startListenTime and
 * lastPath are the shared state. startListen is ignored while already listening, and stopListen
 * unregisters both observers.
 */
package com.lanvitor.android.maze;

import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * 截屏监听：观察媒体库的图片变化，新加入且路径像截屏的图片即回调 onShot。
 */
public class ScreenShotListenManager {

    /**
     * Matched as lowercase substrings of the file path, so "/Pictures/Screenshots/a.png" matches
     * "screenshot".
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "截屏"};

    /**
     * DATA holds the file path and DATE_TAKEN a millisecond timestamp, comparable with
     * System.currentTimeMillis.
     */
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};

    private final Application application;
    /**
     * Observers post onChange through this handler, so the media query and the listener callback
     * both run on the main thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private long startListenTime;
    /**
     * Not cleared by stopListen, so the same path is not reported again after a restart.
     */
    private String lastPath;

    private ScreenShotListenManager(Application application) {
        this.application = application;
    }

    public static ScreenShotListenManager newInstance(Application application) {
        return new ScreenShotListenManager(application);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // externalObserver doubles as the listening flag; a second start keeps the old observers
        // and start time.
        if (externalObserver != null) {
            return;
        }
        // 只处理开始监听之后拍下的图片
        startListenTime = System.currentTimeMillis();
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // notifyForDescendants is true, so changes to individual image rows under the URI also
        // fire.
        application.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        application.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public void stopListen() {
        if (externalObserver != null) {
            application.getContentResolver().unregisterContentObserver(internalObserver);
            application.getContentResolver().unregisterContentObserver(externalObserver);
            internalObserver = null;
            externalObserver = null;
        }
    }

    private void handleMediaContentChange(Uri contentUri) {
        // 取最新加入的一张图片
        try (Cursor cursor = application.getContentResolver().query(contentUri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            // A null cursor or an empty store ends quietly.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            // Any failure here, including a query the app lacks permission for or a missing
            // column, is caught below and only printed.
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
            if (isScreenShot(path, dateTaken) && !path.equals(lastPath)) {
                // 同一张截屏可能触发多次变化通知
                lastPath = path;
                if (listener != null) {
                    listener.onShot(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Worked case: listening starts at 1,000,000 ms and an image is taken at 1,005,000. Checked at
     * 1,012,000 it is 7 s old and passes; checked at 1,016,000 it is 11 s old and is rejected.
     */
    private boolean isScreenShot(String path, long dateTaken) {
        // 早于开始监听、或10秒前拍下的图片不算
        if (path == null || dateTaken < startListenTime || System.currentTimeMillis() - dateTaken > 10 * 1000) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device locale; the Chinese keyword is
        // unaffected by case.
        String lower = path.toLowerCase(Locale.US);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri) {
            super(uiHandler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each observer queries only the store it watches, so a change in the internal store
            // never reads the external one.
            handleMediaContentChange(contentUri);
        }
    }
}
