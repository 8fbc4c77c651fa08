/*
 * Shows a full-window upgrade prompt whose screen is picked by an integer type extra on the
 * launching intent. handleIntentType reads that extra on create and on each new intent, then puts
 * one child view into the root layout. Upgrade details are read again from the locally stored
 * upgrade file whenever needed, and isForce, true for upgrade strategy 1, blocks the back key and
 * root-tap dismissal. While the activity is started, a local broadcast receiver takes download
 * progress, network-change and download-finish events. Handlers set a FinishManager finish code
 * before calling finish(), and onDestroy then runs FinishManager's finish callback.
 */
package com.lanvitor.matador.upgrade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvitor.android.sdk.prome.Prome;
import com.lanvitor.android.sdk.prome.finishmanager.FinishManager;
import com.lanvitor.android.sdk.prome.model.FileDownloadModel;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.ui.UpgradeViewGetter;
import com.lanvitor.android.sdk.prome.utils.FileUtils;
import com.lanvitor.android.sdk.prome.utils.MD5;
import com.lanvitor.android.sdk.prome.utils.PlatformUtils;
import com.lanvitor.android.sdk.prome.utils.PromeUtils;
import com.lanvitor.matador.R;
import com.lanvitor.matador.common.FileUtil;

import java.io.File;

import unnamed.DownloadProgressTask;
import unnamed.DefaultUpgradeViewGetter;

/**
 * 默认的界面
 */
public class CheNiuPromptActivity extends Activity {

    //用于页面间通信
    public static final String EXT_TYPE = "ext_type";
    public static final String EXT_MSG = "ext_msg";
    /**
     * DownloadReceiver is registered for this action in onStart, and it reads
     * EXT_DOWNLOAD_ACTION_TYPE to pick one of the DOWNLOAD_ACTION_* values below.
     */
    public static final String DOWNLOAD_ACTION = "prome.download.action";
    public static final String EXT_DOWNLOAD_ACTION_TYPE = "ext_download_action_type";
    public static final String EXT_DOWNLOAD_PROGRESS = "ext_download_progress";
    public static final String EXT_DOWNLOAD_TOTAL = "ext_download_total";
    public static final String EXT_DOWNLOAD_FILE = "ext_download_file";
    /**
     * A type extra that matches none of these three, including a missing one read as 0, makes
     * DownloadReceiver do nothing.
     */
    public static final int DOWNLOAD_ACTION_PROGRESS = 1;
    public static final int DOWNLOAD_ACTION_WIFI_CHANGE = 2;
    public static final int DOWNLOAD_ACTION_FINISH = 3;
    //用于控制界面的展示内容
    public static final int TYPE_CHECKING = 1;
    public static final int TYPE_UPGRADE = 2;
    public static final int TYPE_NO_UPGRADE = 3;
    public static final int TYPE_CHECK_FAILED = 4;
    public static final int TYPE_DOWNLOAD = 5;
    public static final int TYPE_DISMISS = 6;
    public static final int TYPE_NO_PERMISSON = 7;
    public static final int TYPE_NO_SPACE = 8;
    public static final int TYPE_WIFI_CHANGE = 9;
    /**
     * TYPE_ERROR_MSG only toasts the EXT_MSG text and keeps the current screen, while
     * TYPE_ERROR_MSG_WITH_DISMISS toasts and then closes.
     */
    public static final int TYPE_ERROR_MSG = 10;
    public static final int TYPE_ERROR_MSG_WITH_DISMISS = 11;
    public static final int TYPE_INSTALL_APK = 12;

    /**
     * Every show method clears this container before adding its own view, so it holds at most one
     * screen at a time.
     */
    public RelativeLayout rootLayout; //整个界面的布局
    /**
     * Replaced with a new DefaultUpgradeViewGetter each time showUpgradeView finds upgrade info.
     */
    public UpgradeViewGetter viewGetter; //整个界面布局的获取对象

    //检查更新时的布局
    public View view_checking;

    //下载进度布局
    public View view_download;
    //下载进度条
    public ProgressBar progressBar_download;
    //百分比
    public TextView progressText_download;
    //整个下载布局，用于响应点击取消下载操作
    public View backgroundView;
    //通知栏权限提示布局
    public View view_notification;
    //wifi提示
    public View view_switch_wifi;
    //切换到wifi状态取消下载
    public View button_wifi_cancel;
    //切换到wifi状态继续下载
    public View button_wifi_resume;
    /**
     * Filled with the coloured size text only when upgrade info exists while the wifi view is
     * being created.
     */
    public TextView tvWifiHint;

    //存储空间不足布局
    public View view_no_space;

    //写入权限不允许布局
    public View view_no_write_permission;
    /**
     * Both buttons are looked up in createNoSpaceView and get their listeners there.
     */
    public View btn_no_space_manager;
    public View btn_no_space_retry;

    /**
     * Buttons of the write-permission screen, set up in createWritePermissionView.
     */
    public View btn_setting;
    public View btn_cancel;

    /**
     * Non-null only between onResume and onPause, and only when the download view had been created
     * and was visible at resume.
     */
    public DownloadProgressTask progressTask;
    /**
     * Starts false and is set only by showUpgradeView and showDownloadView, from upgrade strategy
     * 1; the root tap listener and dispatchKeyEvent read it.
     */
    public boolean isForce;

    /**
     * One receiver instance is registered in onStart and unregistered in onStop, so download
     * broadcasts only reach the screen while it is started.
     */
    public DownloadReceiver downloadReceiver = new DownloadReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prome_act_default_upgrade);
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        getWindow().setLayout(-1, -1);

        rootLayout = findViewById(R.id.prome_upgrade_root_view);

        // Taps that reach the root layout instead of a child dismiss the prompt, unless the
        // upgrade is forced.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //强制升级不可点击；
                if (!isForce) finish();
            }
        });

        // Same dispatch as onNewIntent, so an activity that is already running can be switched to
        // another screen by a new intent.
        handleIntentType();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //屏蔽back按钮功能
        if (isForce
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super drops the back key while forced, and every
            // other key is still dispatched normally.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destruction, so a finish code set before finish() in a handler is already
        // in place here.
        FinishManager.INSTANCE.executeFinishCallback();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntentType reads getIntent(), so without setIntent it would see the old launching
        // intent's extras again.
        setIntent(intent);
        handleIntentType();
    }

    public final void handleIntentType() {
        // A missing type reads as 0 and falls to default, which leaves the screen as it is.
        int currentType = getIntent().getIntExtra(EXT_TYPE, 0);
        switch (currentType) {
            case TYPE_CHECKING:
                //检测中页面
                showCheckView();
                break;
            case TYPE_UPGRADE:
                //检测完毕需升级页面
                showUpgradeView();
                break;
            case TYPE_NO_UPGRADE:
                //无需升级
                finishAsLatest();
                break;
            case TYPE_CHECK_FAILED:
                //检测升级失败
                showUpgradeFailed();
                break;
            case TYPE_DOWNLOAD:
                //下载界面显示
                showDownloadView();
                break;
            case TYPE_DISMISS:
                //关闭页面
                closeActivity();
                break;
            case TYPE_NO_PERMISSON:
                //无存储写入权限
                showWritePermissionView();
                break;
            case TYPE_NO_SPACE:
                //存储空间不足
                showNoSpaceView();
                break;
            case TYPE_WIFI_CHANGE:
                //切换到非wifi网络
                showWifiHintView();
                break;
            case TYPE_ERROR_MSG:
                //错误提示
                showToast(getIntent().getStringExtra(EXT_MSG));
                break;
            case TYPE_ERROR_MSG_WITH_DISMISS:
                //错误提示+退出
                showToast(getIntent().getStringExtra(EXT_MSG));
                closeActivity();
                break;
            case TYPE_INSTALL_APK:
                //安装包
                UpgradeInfo upgradeInfo = PromeUtils.getUpgradeInfoFromLocal(FileUtils.getUpgradeFilePath());
                if (upgradeInfo != null) {
                    FileDownloadModel model = PromeUtils.getDownloadModelFromLocal(PromeUtils.create(upgradeInfo).getInfoFilePath());
                    if (model != null) {
                        String targetFilePath = model.getTargetFilePath();
                        File targetFile = new File(targetFilePath);
                        // A missing target file or a null info or model shows nothing and just
                        // reaches the close below.
                        if (targetFile.exists()) {
                            if (!MD5.checkMD5(upgradeInfo.getFileMd5(), targetFile)) {
                                showToast("文件校验不匹配，请尝试重新下载");
                                PromeUtils.deleteDownloadFiles(model);
                            } else {
                                PlatformUtils.installApk(Prome.getContext(), targetFile);
                            }
                        }
                    }
                }
                // Reached on every branch of this case, so the screen always closes after an
                // install attempt.
                closeActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(DOWNLOAD_ACTION);
        // Paired with the unregister in onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // startProgressTask checks the download view's own visibility flag, not whether it is
        // currently attached to rootLayout.
        startProgressTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The task is cancelled on every pause, and a new one is made on the next resume.
        releaseProgressTask();
    }


    @Override
    public void finish() {
        super.finish();
        // Zero for the enter animation and a fade-out for the exit, on every finish path including
        // root taps.
        overridePendingTransition(0, android.R.anim.fade_out);
    }


    //将mProgressTask释放掉
    public final void releaseProgressTask() {
        if (progressTask != null) {
            // Clearing the field matters because startProgressTask overwrites it without checking
            // for an existing task.
            progressTask.cancel(true);
            progressTask = null;
        }
    }


    /**
     * 检查更新时的布局
     */
    public final void showCheckView() {
        // Inflated once. If inflation failed it stays null and is tried again on the next call.
        if (view_checking == null) {
            createCheckView();
        }
        rootLayout.removeAllViews();
        // When inflation failed, the root is left empty.
        if (view_checking != null) rootLayout.addView(view_checking);
    }

    /**
     * 检查更新成功后的布局
     */
    public final void showUpgradeView() {
        rootLayout.removeAllViews();
        // Read from storage on every call, so a rewritten upgrade file is picked up.
        UpgradeInfo info = PromeUtils.getUpgradeInfoFromLocal(FileUtils.getUpgradeFilePath());
        if (info != null) {
            // Strategy value 1 marks a forced upgrade.
            isForce = (info.getUpgradeStrategy() == 1);
            viewGetter = new DefaultUpgradeViewGetter();
            rootLayout.addView(viewGetter.getUpgradeView(this, rootLayout, info,
                    new View.OnClickListener() {
                        //开始下载
                        @Override
                        public void onClick(View v) {
                            // With no network the handler only toasts. On a non-wifi network it
                            // shows the wifi hint without starting anything. On wifi it reads the
                            // info again, sets UPGRADED, starts the download with flag true and
                            // shows progress.
                            if (PlatformUtils.hasNetwork()) {
                                if (PlatformUtils.isNetworkOnWifiType()) {
                                    //wifi网络，开始下载
                                    UpgradeInfo upgradeInfo = PromeUtils.getUpgradeInfoFromLocal(FileUtils.getUpgradeFilePath());
                                    if (upgradeInfo != null) {
                                        // The finish code is set before the download starts and
                                        // before the view changes, so later finish() calls leave
                                        // UPGRADED in place.
                                        FinishManager.INSTANCE.setFinishCode(FinishManager.FinishCode.UPGRADED);
                                        Prome.startDownload(upgradeInfo.getDownloadUrl(), true);
                                        //显示更新进度
                                        showDownloadView();
                                    } else {
                                        FinishManager.INSTANCE.setFinishCode(FinishManager.FinishCode.ERROR);
                                        showToast("配置文件出现错误，请重新启动或手动检查升级");
                                        finish();
                                    }
                                } else {
                                    //其他网络，弹出提示框
                                    showWifiHintView();
                                }
                            } else {
                                //无网络
                                Toast.makeText(Prome.getContext(), "无法连接网络", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new View.OnClickListener() {
                        //取消升级
                        @Override public void onClick(View v) {
                            // CANCEL is set before finish() so it is in place when onDestroy runs
                            // the finish callback.
                            FinishManager.INSTANCE.setFinishCode(FinishManager.FinishCode.CANCEL);
                            finish();
                        }
                    })
            );
        } else {
            //升级文件解析出错
            FinishManager.INSTANCE.setFinishCode(FinishManager.FinishCode.ERROR);
            // An unreadable upgrade file closes the prompt with ERROR instead of showing an empty
            // screen.
            finish();
            Toast.makeText(this, "升级文件解析出错", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 更新失败
     */
    public final void showUpgradeFailed() {
        // No finish code is set here, so whatever code was set earlier stays.
        finish();
        Toast.makeText(this, "更新失败", Toast.LENGTH_SHORT).show();
    }


    /**
     * 下载进度布局
     */
    public final void showDownloadView() {

        UpgradeInfo upgradeInfo = PromeUtils.getUpgradeInfoFromLocal(FileUtils.getUpgradeFilePath());
        // Without upgrade info there is nothing to show progress for, so the screen closes with
        // ERROR.
        if (upgradeInfo == null) {
            FinishManager.INSTANCE.setFinishCode(FinishManager.FinishCode.ERROR);
            showToast("配置文件出现错误，请重新启动或手动检查升级");
            finish();
            return;
        }
        //获取下载model
        FileDownloadModel downloadModel = PromeUtils.getDownloadModelFromLocal(
                PromeUtils.create(upgradeInfo).getInfoFilePath());
        if (downloadModel != null) {
            int status = downloadModel.getStatus();
            // A stored model with status 2 returns before the view, isForce or the root layout
            // change, so the current screen stays.
            if (status == 2) {
                //状态为2时不再展示进度
                return;
            }
        }

        // Set here as well because a TYPE_DOWNLOAD intent can arrive without showUpgradeView
        // having run.
        isForce = upgradeInfo.getUpgradeStrategy() == 1;
        if (view_download == null) {
            createDownloadView();
        }
        // If inflation failed, the current screen is kept.
        if (view_download == null) return;
        rootLayout.removeAllViews();
        rootLayout.addView(view_download);

        //强制升级时不展示后台下载按钮
        if (isForce) {
            // When forced, the tap area that sends the prompt to the background is hidden, so the
            // user has to wait for the download.
            backgroundView.setVisibility(View.GONE);
        } else {
            backgroundView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 存储空间不足
     */
    public final void showNoSpaceView() {
        // Inflated from a fixed layout resource, unlike the configurable check, download and wifi
        // layouts, and without a try/catch.
        if (view_no_space == null) {
            createNoSpaceView();
        }
        rootLayout.removeAllViews();
        rootLayout.addView(view_no_space);
    }


    /**
     * 读写权限未允许
     */
    public final void showWritePermissionView() {
        // Created lazily once, like the other screens, and reused on later calls.
        if (view_no_write_permission == null) {
            createWritePermissionView();
        }
        rootLayout.removeAllViews();
        rootLayout.addView(view_no_write_permission);
    }


    /**
     * 非wifi网络时提示
     */
    public final void showWifiHintView() {
        if (view_switch_wifi == null) {
            createWifiHintView();
        }
        // Stays null when inflation failed, and then the current screen is kept.
        if (view_switch_wifi == null) return;
        rootLayout.removeAllViews();
        rootLayout.addView(view_switch_wifi);
    }

    /**
     * 检测中View初始化
     */
    public final void createCheckView() {
        try {
            // The layout id comes from Prome.config, and an inflation exception is caught so
            // view_checking stays null.
            view_checking = LayoutInflater.from(this).inflate(Prome.config.getCheckLayoutId(), rootLayout, false);
        } catch (Exception e) {
            //布局加载失败时忽略
            e.printStackTrace();
        }

    }


    /**
     * 下载页面初始化
     */
    public final void createDownloadView() {
        try {
            // If an exception is thrown partway, the fields assigned before it keep their values
            // and the rest stay null.
            view_download = LayoutInflater.from(this).inflate(Prome.config.getDownloadLayoutId(), rootLayout, false);
            progressText_download = view_download.findViewById(R.id.prome_download_progress_text);
            progressBar_download = view_download.findViewById(R.id.prome_download_progress);
            backgroundView = view_download.findViewById(R.id.prome_download_background);
            view_notification = view_download.findViewById(R.id.prome_download_notification_hint);
            setFocusHighlight(backgroundView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //点击屏幕后台运行
        setClickListenerIfPresent(backgroundView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With notifications allowed, the prompt just closes. Otherwise it stays open and
                // shows the notification-permission hint.
                if (PlatformUtils.isNotificationEnabled(CheNiuPromptActivity.this)) {
                    finish();
                } else {
                    //显示通知栏权限提示布局
                    setViewVisibilityIfPresent(view_notification, View.VISIBLE);
                }
            }
        });
    }

    public final void createNoSpaceView() {
        // Views and listeners are wired once here, and showNoSpaceView reuses the view afterwards.
        view_no_space = LayoutInflater.from(this).inflate(R.layout.prome_no_space_dialog, rootLayout, false);
        btn_no_space_manager = view_no_space.findViewById(R.id.prome_no_space_manager_btn);
        btn_no_space_retry = view_no_space.findViewById(R.id.prome_no_space_retry_btn);

        //进入系统设置界面管理存储空间
        btn_no_space_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入系统设置管理界面
                openAppSettings(true);
                // After the settings screen is opened, the prompt switches back to the upgrade
                // screen so the download can be started again on return.
                showUpgradeView();
            }
        });

        //重试
        btn_no_space_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button only closes the prompt.
                closeActivity();
            }
        });
    }

    public final void createWritePermissionView() {
        view_no_write_permission = LayoutInflater.from(this).inflate(R.layout.prome_write_permission_dialog, rootLayout, false);
        btn_cancel = view_no_write_permission.findViewById(R.id.prome_write_permission_cancel);
        btn_setting = view_no_write_permission.findViewById(R.id.prome_write_permission_setting);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        //跳转到权限设置
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's details settings, then shows the upgrade screen again so the
                // user can retry after granting the permission.
                openAppSettings(true);
                showUpgradeView();
            }
        });
    }


    public final void createWifiHintView() {
        try {
            // The layout id comes from Prome.config, so the ids looked up below may be absent,
            // which is why later access goes through null checks.
            view_switch_wifi = LayoutInflater.from(this).inflate(Prome.config.getWifiHintLayoutId(), rootLayout, false);
            tvWifiHint = view_switch_wifi.findViewById(R.id.tv_download_without_wifi_hint);
            button_wifi_cancel = view_switch_wifi.findViewById(R.id.prome_wifi_hint_cancel_download);
            button_wifi_resume = view_switch_wifi.findViewById(R.id.prome_wifi_hint_resume_download);



        } catch (Exception e) {
            e.printStackTrace();
        }


        // Read only when the view is first created. The reused view keeps this text on later
        // shows.
        UpgradeInfo upgradeInfo = PromeUtils.getUpgradeInfoFromLocal(FileUtils.getUpgradeFilePath());

        if (upgradeInfo != null && tvWifiHint != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("检测到您当前处于移动网络，继续更新将\n会消耗");

            ForegroundColorSpan span = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(),
                    R.color.colorAccent, null));
            // The file size is formatted in MB and coloured with colorAccent, between the two
            // fixed text parts.
            String temp = FileUtil.formatFileSize(upgradeInfo.getFileSize(), FileUtil.SizeUnit.MB);
            SpannableString colorTemp = new SpannableString(temp);
            // The span covers the whole formatted size, from 0 to its length.
            colorTemp.setSpan(span, 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(colorTemp);

            builder.append("流量，是否继续？");
            tvWifiHint.setText(builder);
        }

        //点击取消下载
        setClickListenerIfPresent(button_wifi_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UpgradeInfo upgradeInfo = PromeUtils.getUpgradeInfoFromLocal(FileUtils.getUpgradeFilePath());
                // For a forced upgrade, cancelling goes back to the upgrade screen. Otherwise the
                // prompt closes and the notification is cancelled.
                if (upgradeInfo != null && upgradeInfo.getUpgradeStrategy() == 1) {
                    showUpgradeView();
                } else {
                    finish();
                    //取消通知
                    Prome.cancelNotification();
                }
            }
        });

        //点击继续下载
        setClickListenerIfPresent(button_wifi_resume, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UpgradeInfo upgradeInfo = PromeUtils.getUpgradeInfoFromLocal(FileUtils.getUpgradeFilePath());
                if (upgradeInfo != null) {
                    // Passes false here, while the wifi path in showUpgradeView passes true, and
                    // no finish code is set on this path.
                    Prome.startDownload(upgradeInfo.getDownloadUrl(), false);
                    showDownloadView();
                } else {
                    showToast("配置文件出现错误，请重新启动或手动检查升级");
                    finish();
                }
            }
        });
    }


    //获得焦点时切换按钮背景
    public final void setFocusHighlight(final View highlightView) {
        // A null view, as from a failed download-layout lookup, is skipped.
        if (highlightView == null) return;

        // Made focusable so key or D-pad focus can land on it and trigger the background swap
        // below.
        highlightView.setFocusable(true);
        highlightView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // Focused gets the focus selector, and unfocused goes back to the normal
                    // selector.
                    highlightView.setBackgroundResource(R.drawable.prome_btn_selector_focus);
                } else {
                    highlightView.setBackgroundResource(R.drawable.prome_btn_selector);

                }
            }
        });
    }

    /**
     * Null-safe because views found in configurable layouts may be null.
     */
    public final void setClickListenerIfPresent(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Used for the notification hint, which may be missing from a custom download layout.
     */
    public final void setViewVisibilityIfPresent(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }


    public final void startProgressTask() {
        // A task starts only if the download view was created and its visibility is VISIBLE.
        if (view_download != null && view_download.getVisibility() == View.VISIBLE) {
            progressTask = new DownloadProgressTask(this);
            progressTask.execute();
        }

    }

    //关闭Activity
    public final void closeActivity() {
        // Used for every close path, and it goes through the overridden finish with its fade-out.
        finish();
    }

    //直接显示最新版本，并自动关闭对话框
    public final void finishAsLatest() {
        finish();
        // The success toast is shown unless Prome.config hides it.
        if (!Prome.config.isHideSuccessToast()) {
            Toast.makeText(this, "已经是最新版", Toast.LENGTH_SHORT).show();
        }
    }


    public final void showToast(String msg) {
        // Short toast with this activity as context, and the message may come from an intent
        // extra.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    public final void openAppSettings(boolean needAddPackage) {
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        if (needAddPackage) {
            // The package is named in the URI only when needAddPackage is set.
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }

        //跳转到应用详情设置界面
        if (intent.resolveActivity(getPackageManager()) != null) {
            // resolveActivity guards the start, so a device without this settings screen gets a
            // toast instead of a failed launch.
            startActivity(intent);
        } else {
            Toast.makeText(this, "无法自动跳转，请手动设置", Toast.LENGTH_SHORT).show();
        }
    }


    //接收下载进度、网络切换与下载完成的广播
    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type reads as 0 and matches no branch.
            int type = intent.getIntExtra(EXT_DOWNLOAD_ACTION_TYPE, 0);
            if (type == DOWNLOAD_ACTION_PROGRESS) {
                int progress = intent.getIntExtra(EXT_DOWNLOAD_PROGRESS, 0);
                int total = intent.getIntExtra(EXT_DOWNLOAD_TOTAL, 0);
                if (progressBar_download != null) {
                    // The max is set to the total first, so the bar shows raw progress against raw
                    // total in the same units.
                    progressBar_download.setMax(total);
                    progressBar_download.setProgress(progress);
                }
                if (progressText_download != null) {
                    // The percentage is truncated, not rounded: progress 1023 of total 2048 gives
                    // 49.95, shown as "（49%）".
                    float percent = progress * 100f / total;
                    progressText_download.setText(("（" + (int) percent + "%）"));
                }
            } else if (type == DOWNLOAD_ACTION_WIFI_CHANGE) {
                showWifiHintView();
            } else if (type == DOWNLOAD_ACTION_FINISH) {
                String filePath = intent.getStringExtra(EXT_DOWNLOAD_FILE);
                // The path comes from the broadcast, not from the stored download model that the
                // TYPE_INSTALL_APK case uses.
                File file = new File(filePath);
                UpgradeInfo upgradeInfo = PromeUtils.getUpgradeInfoFromLocal(FileUtils.getUpgradeFilePath());
                if (upgradeInfo != null) {
                    // Compared against the MD5 stored in the upgrade info.
                    boolean isMd5Right = MD5.checkMD5(upgradeInfo.getFileMd5(), file);
                    if (isMd5Right) {
                        PlatformUtils.installApk(context, file);
                    } else {
                        // On a mismatch, the download files are deleted through a model built from
                        // the upgrade info, the upgrade screen is shown again and the method
                        // returns early so the prompt stays open.
                        showToast("文件校验不匹配，请尝试重新下载");
                        //删除下载文件
                        PromeUtils.deleteDownloadFiles(PromeUtils.create(upgradeInfo));
                        showUpgradeView();
                        return;
                    }
                }
                // The activity finishes after every finish broadcast except a checksum mismatch,
                // including when no upgrade info is stored.
                finish();
            }
        }
    }


}
