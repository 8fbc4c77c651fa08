/*
 * Shows one shared loading dialog for any number of overlapping requests, tracked by a static
 * counter. Each show posts to the main thread and raises the count; the dialog is created and
 * shown only when the count steps from 0 to 1. Each close posts, lowers the count, and dismisses
 * the dialog once the count is zero or below. Dismissing the current dialog for any reason resets
 * the count to 0 and clears the reference, so the next show starts fresh.
 */
package com.lanvitor.android.jarvis.webview.core.widget.loading;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载弹框工具类
 */
public class LoadingDialogHelper {

    public static LoadingDialog loadingDialog;
    /**
     * Number of open requests. It is changed only inside runnables posted to the main looper, so
     * shows and closes apply in the order they were posted.
     */
    public static int loadingCount = 0;
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 关闭loadingDialog
     */
    public static void closeLoadingDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                decrementLoadingCount();
                // E.g. two shows followed by one close leave the count at 1, so the dialog stays
                // up.
                if (getLoadingCount() > 0) {
                    // 如果计数器大于0， 则直接return
                    return;
                }
                // 把状态改回无加载状态
                setLoadingCount(0);
                if (getLoadingDialog() == null) {
                    return;
                }
                getLoadingDialog().dismiss();
            }
        });
    }

    /**
     * 显示加载中dialog
     */
    public static void showLoadingDialog(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                incrementLoadingCount();
                // Only the first request builds a dialog. Later ones just count, and their context
                // is not used.
                if (getLoadingCount() != 1) {
                    return;
                }
                setLoadingDialog(new LoadingDialog(context));
                getLoadingDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 不是当前的dialog，忽略此次操作
                        if (getLoadingDialog() != dialog) {
                            return;
                        }
                        // 如果dialog被关闭，则重置所有状态
                        setLoadingCount(0);
                        setLoadingDialog(null);
                    }
                });
                getLoadingDialog().show();
            }
        });
    }

    public static int incrementLoadingCount() {
        return ++loadingCount;
    }

    public static int decrementLoadingCount() {
        return --loadingCount;
    }

    public static int getLoadingCount() {
        return loadingCount;
    }

    public static int setLoadingCount(int loadingCount) {
        LoadingDialogHelper.loadingCount = loadingCount;
        return loadingCount;
    }

    public static LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public static LoadingDialog setLoadingDialog(LoadingDialog loadingDialog) {
        LoadingDialogHelper.loadingDialog = loadingDialog;
        return loadingDialog;
    }
}
