/*
 * Keeps one app-wide screenshot coordinator. init stores the Application, creates the listen
 * manager and registers activity lifecycle callbacks; it must run once on the main thread before
 * startListen or stopListen do anything. The callbacks keep two pieces of shared state: a weak
 * reference to the last resumed activity and a count of started activities. On each reported shot,
 * every registered MazeItem is asked for a Function for that activity. The non-null ones go to the
 * current UiHandler with the image path, and then each registered OnScreenShotListener receives
 * the path.
 */
package com.lanvitor.android.maze;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 迷宫核心操作类。
 * 跟随App本身生命周期。
 */

public class Maze {

    private static Maze instance;

    private Application application;

    private ScreenShotListenManager listenManager;

    private ScreenShotHandleDialog dialog;

    /**
     * Starts empty, so get() returns null until an activity resumes. It is replaced on each resume
     * and is not cleared on pause or destroy.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private List<OnScreenShotListener> listeners = Collections.synchronizedList(new ArrayList<OnScreenShotListener>());

    /**
     * Counts activities between onStart and onStop. Zero is read as the app being in the
     * background, and it stays zero until init registers the callbacks.
     */
    private int startedCount;
    /**
     * 默认Dialog样式的处理
     */
    private UiHandler uiHandler = new UiHandler() {
        @Override
        public void showUi(Activity activity, String path, List<MazeItem.Function> functions) {

            // 如果当前app处于后台，不显示对话框
            if (startedCount == 0) {
                return;
            }

            // The dialog is created on first use and then reused. A visible one is dismissed
            // first, so only one popup shows at a time.
            if (dialog == null) {
                dialog = new ScreenShotHandleDialog();
            }

            if(dialog.isShow()){
                dialog.dismiss();
            }

            dialog.show(activity, path, functions);
        }
    };

    /**
     * Items are asked in registration order on every shot, and an item that returns null adds
     * nothing.
     */
    private List<MazeItem> items = new ArrayList<>();

    /**
     * 单例获取Maze操作类
     */
    public static Maze getInstance() {

        // 单例中使用synchronized，防止new 操作存在并发
        if (instance == null) {
            // The null check is repeated inside the lock, so two threads racing past the first
            // check still create only one instance.
            synchronized (Maze.class) {
                if (instance == null) {
                    instance = new Maze();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前Activity[弱引用]
     *
     * @return Activity对象可能为空
     */
    public WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 事先必须调用
     *
     * @param application App的全局上下文
     */
    public void init(Application application) {
        // 保证在主线程执行
        if (this.application != null || !isInMainThread()) {
            // A second call is ignored. A call off the main thread is ignored too, which leaves
            // listenManager null so that startListen and stopListen do nothing.
            return;
        }
        this.application = application;
        this.listenManager = ScreenShotListenManager.newInstance(application);
        //每次截图都会交给界面处理器显示
        this.listenManager.setListener(new OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                List<MazeItem.Function> functions = new ArrayList<>();
                for (MazeItem item : items) {
                    // currentActivity.get() may be null when nothing has resumed, so items can
                    // receive null, as their contract allows.
                    MazeItem.Function function = item.getFunction(currentActivity.get());
                    if (function != null) {
                        functions.add(function);
                    }
                }
                // 调用用户处理界面
                uiHandler.showUi(currentActivity.get(), imagePath, functions);

                // 回调所有截图监听者
                for (OnScreenShotListener listener : listeners) {
                    listener.onShot(imagePath);
                }
            }
        });
        //跟踪Activity生命周期，记录当前Activity及前台状态
        this.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A fresh weak reference on each resume lets a finished activity be collected
                // while this singleton lives on.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 注册截屏处理控件
     *
     * @param item 新的截屏处理类控件
     */
    public void registerItem(MazeItem item) {
        items.add(item);
    }

    /**
     * 注销截屏处理控件
     *
     * @param item 要注销的截屏处理类控件
     */
    public void unRegisterItem(MazeItem item) {
        items.remove(item);
    }

    /**
     * 注册一个自定义的监听者
     * 用于处理截屏
     *
     * @param listener 截屏事件监听者
     */
    public void registerScreenShotListener(OnScreenShotListener listener) {
        this.listeners.add(listener);
    }

    /**
     * 移除一个已注册的截屏监听者
     *
     * @param listener 已注册的截屏监听者对象
     */
    public void removeScreenShotListener(OnScreenShotListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * 设置自定义界面处理器
     * （用户自行指定如何展示UI）
     *
     * @param uiHandler 用户自定义的处理器
     */
    public void setUiHandler(UiHandler uiHandler) {
        // The background check lives only in the default handler, so a custom handler is called
        // even when startedCount is zero.
        this.uiHandler = uiHandler;
    }

    /**
     * 开始截屏监听 可能需要权限请求
     */
    public void startListen() {
        if (this.listenManager != null) {
            Activity activity = currentActivity.get();
            Context context = activity == null ? application : activity;
            // Listening starts even when permission is missing; the result only decides whether an
            // error is logged. With no resumed activity the Application context is used, so
            // permissions are checked but not requested.
            if (!requestPermission(context)) {
                // 错误日志，提示用户未提供写入权限
                Log.e("Maze", "未提供写入权限无法正常读取");
            }
            this.listenManager.startListen();
        }
    }

    /**
     * 结束截屏监听
     */
    public void stopListen() {
        if (this.listenManager != null) {
            this.listenManager.stopListen();
        }
    }

    // 判断当前线程是否是主线程
    public static boolean isInMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    // 请求存储空间读写授权，仅在读写权限均已授予时返回true
    public static boolean requestPermission(Context context) {
        // Stays false unless API is 23 or higher and both storage permissions are granted. For
        // example, write denied and read granted makes writeGranted false, so the method returns
        // false.
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean writeGranted = true;
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Requesting needs an Activity; with any other Context a missing permission shows
                // only through the false result.
                if (context instanceof Activity) {
                    // 如果没有写权限则进行请求
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
                writeGranted = false;
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) {
                    // 如果没有读权限则进行请求
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                }
            } else {
                granted = writeGranted;
            }
        }
        return granted;
    }
}
