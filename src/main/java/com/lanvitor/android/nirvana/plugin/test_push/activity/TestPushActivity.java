/*
 * Push test screen that reports push setup status and sends test pushes. onCreate inflates the
 * layout and then calls initPushPlugins. That call checks the two push plugins and the vendor
 * channels, fills pluginInfos and the getui and JPush ids, and registers a receiver that appends
 * push events to notifyContentView. initView then wires the buttons and shows the user id and both
 * push ids, so it must run after the checks. The two send buttons call sendPush, which posts the
 * inputs to a test service and shows the tracking id or the error.
 */
package com.lanvitor.android.nirvana.plugin.test_push.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.igexin.sdk.PushManager;
import com.lanvitor.android.nirvana.plugin.test_push.R;
import com.lanvitor.android.nirvana.plugin.test_push.data.MessageInfo;
import com.lanvitor.android.nirvana.plugin.test_push.data.PluginInfo;
import com.lanvitor.android.nirvana.plugin.test_push.data.TestPushDVO;
import com.lanvitor.android.nirvana.plugin.test_push.network.TestServiceAccessor;
import com.lanvitor.android.sdk.NirvanaPush.IPushReceiver;
import com.lanvitor.android.sdk.NirvanaPush.NirvanaPush;
import com.lanvitor.android.sdk.NirvanaPush.NotificationMessage;
import com.lanvitor.android.sdk.NirvanaPush.PushCommand;
import com.lanvitor.android.sdk.sdkbase.HostInfo;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.ext.BizFailureException;

/**
 * 推送测试插件
 */

public class TestPushActivity extends AppCompatActivity {

    public Button messageButton;
    public Button notifyButton;
    public TextView notifyContentView;
    public TextView jpushIdView;
    public TextView userIdView;
    public TextView codeView;
    public EditText titleInput;
    public EditText contentInput;
    public TextView getuiIdView;
    /**
     * Application meta-data bundle, loaded on the first getMetaValue call and reused after that;
     * it stays null if the lookup fails, so each later call tries again.
     */
    public Bundle metaData;

    /**
     * Set by checkPluginConfig only when the matching plugin class is found; otherwise it stays
     * null when initView prints it.
     */
    public String getuiClientId;
    public String jpushRegistrationId;


    /**
     * Status entries in check order: getui, JPush, then vivo, oppo, Xiaomi, Huawei and Meizu; this
     * list is what the check-config button passes on.
     */
    public ArrayList<PluginInfo> pluginInfos = new ArrayList<>();

    public TestPushActivity() {

    }

    /**
     * Must run before initView, which displays the ids found here.
     */
    public final void initPushPlugins() {
        checkPluginConfig();
        checkVendorConfig();
        NirvanaPush.addPushReceiver(new IPushReceiver() {
            @Override
            public void onMessageReceived(Context context, NotificationMessage notificationMessage) {
                // Each event is appended to the existing text followed by a blank line, so the
                // view builds up a running log of events.
                notifyContentView.setText(notifyContentView.getText() + "收到透传消息：" + notificationMessage.toString() + "\n\n");
            }

            @Override
            public void onReceiveNotification(Context context, NotificationMessage notificationMessage) {
                notifyContentView.setText(notifyContentView.getText() + "收到通知：" + notificationMessage.toString() + "\n\n");
            }

            @Override
            public void onNotificationClicked(Context context, NotificationMessage notificationMessage) {
                notifyContentView.setText(notifyContentView.getText() + "点击通知：" + notificationMessage.toString() + "\n\n");
            }

            @Override
            public void onCommandResult(Context context, PushCommand pushCommand) {
                notifyContentView.setText(notifyContentView.getText() + "收到命令：" + pushCommand.toString() + "\n\n");
            }
        });
    }

    /**
     * For each of the two plugins, Class.forName tests whether the plugin class is on the
     * classpath. If it is, the meta-data keys and the registration id are checked, and each gap
     * adds a level-2 message. If it is not, one level-1 message records that the plugin is not
     * integrated.
     */
    public final void checkPluginConfig() {
        PluginInfo getuiPluginInfo = new PluginInfo("个推插件");
        ArrayList<MessageInfo> geTuiMessage = new ArrayList<>();
        getuiPluginInfo.setMessageInfos(geTuiMessage);
        getuiPluginInfo.setAttached(true);
        try {
            Class.forName("com.lanvitor.android.nirvana.plugin.getui.GeTuiPlugin");
            String appId = getMetaValue("nirvanapush_getui_app_id");
            String appKey = getMetaValue("nirvanapush_getui_app_key");
            String appSecret = getMetaValue("nirvanapush_getui_app_secret");
            if (TextUtils.isEmpty(appId)) geTuiMessage.add(new MessageInfo("appId 未配置", 2));
            if (TextUtils.isEmpty(appKey)) geTuiMessage.add(new MessageInfo("appKey 未配置", 2));
            if (TextUtils.isEmpty(appSecret)) geTuiMessage.add(new MessageInfo("appSecret 未配置", 2));
            // Read only after the class check succeeds, so the field stays null when the getui
            // plugin is absent.
            getuiClientId = PushManager.getInstance().getClientid(this);
            if (TextUtils.isEmpty(getuiClientId)) {
                geTuiMessage.add(new MessageInfo("registerId为空 请检查参数是否配置正确，或是否初始化", 2));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            getuiPluginInfo.setAttached(false);
            geTuiMessage.add(new MessageInfo("未集成个推插件", 1));
        }

        PluginInfo jpushPluginInfo = new PluginInfo("极光插件");
        ArrayList<MessageInfo> jpushMessage = new ArrayList<>();
        jpushPluginInfo.setMessageInfos(jpushMessage);
        jpushPluginInfo.setAttached(true);
        try {
            Class.forName("com.lanvitor.android.sdk.Nirvana.plugin.jpush.JPushPlugin");
            String appId = getMetaValue("nirvanapush_jpush_appkey");
            String pkgName = getMetaValue("nirvanapush_jpush_pkgname");
            String channel = getMetaValue("nirvanapush_jpush_channel");
            if (TextUtils.isEmpty(appId)) jpushMessage.add(new MessageInfo("appId 未配置", 2));
            if (TextUtils.isEmpty(pkgName)) jpushMessage.add(new MessageInfo("pkgName 未配置", 2));
            if (TextUtils.isEmpty(channel)) jpushMessage.add(new MessageInfo("channel 未配置", 2));
            jpushRegistrationId = JPushInterface.getRegistrationID(this);
            if (TextUtils.isEmpty(jpushRegistrationId)) {
                jpushMessage.add(new MessageInfo("registerId为空 请检查参数是否配置正确，或是否初始化", 2));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            jpushPluginInfo.setAttached(false);
            jpushMessage.add(new MessageInfo("未集成极光插件", 1));
        }
        // Any message at all marks the plugin as not attached, and attached stays true only when
        // the list is empty. For example, JPush present with only channel missing gets one level-2
        // message and attached false.
        if (jpushMessage.size() > 0) jpushPluginInfo.setAttached(false);
        if (geTuiMessage.size() > 0) getuiPluginInfo.setAttached(false);
        pluginInfos.add(getuiPluginInfo);
        pluginInfos.add(jpushPluginInfo);
    }

    /**
     * isTransmitMessage is true for the message button and false for the notify button. A user id
     * is required; the request is sent asynchronously and its callback updates codeView.
     */
    public final void sendPush(boolean isTransmitMessage) {
        HostInfo hostInfo = Sdk.getHostInfo();
        String userId = Sdk.getLazyPattern().getAccountInfo().getUserId();
        // An empty user id stops here with a toast, before any network call is made.
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(this, "userid 为空，无法发送通知", Toast.LENGTH_SHORT).show();
            return;
        }
        // Argument order is app name, user id, content, title, flag; content comes before title.
        TestServiceAccessor.getTestService().testPush(hostInfo.getAppName(),
                                                      userId,
                                                      contentInput.getText().toString(),
                                                      titleInput.getText().toString(),
                                                      isTransmitMessage)
                .enqueue(new Callback<TestPushDVO>() {
                    @Override
                    public void onResponse(Call<TestPushDVO> call, Response<TestPushDVO> response) {
                        TestPushDVO body = response.body();
                        // A response without a body is ignored and leaves the views unchanged.
                        if (body == null) return;
                        // The single & evaluates both sides; body is already known to be non-null
                        // here, so body.isSuccess() is always safe to call.
                        if (response.isSuccessful() & body.isSuccess()) {
                            // Only the first data entry's report id is used; it is shown here and
                            // copied to the clipboard.
                            String reportId = body.getData().get(0).getReportId();
                            codeView.setText("跟踪id：" + reportId
                                    + "\n" + "可到 http://www.msgc-portal.example/index.htm?key=MSGC-MENU&url=http%3A//msgc-dashboard.msgc-portal.example 查询发送情况");
                            copyToClipboard(reportId);
                            Toast.makeText(TestPushActivity.this, "跟踪id已复制到粘贴板", Toast.LENGTH_SHORT).show();
                        } else {
                            // On a failed result the server message replaces the whole event log
                            // and also shows in codeView.
                            notifyContentView.setText(body.getMsg());
                            codeView.setText("发生错误：" + body.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<TestPushDVO> call, Throwable t) {
                        // Business failures show their biz data; any other throwable, such as a
                        // network error, shows its own text.
                        if (t instanceof BizFailureException) {
                            codeView.setText("发生错误：" + ((BizFailureException) t).getBizData().toString());
                        } else {
                            codeView.setText("发生错误：" + t.toString());
                        }
                    }
                });
    }

    /**
     * Each vendor starts attached, and every missing key calls setMessageInfos with a one-item
     * list, which replaces rather than adds. So only the last missing key's message survives,
     * always at level 1. For example, vivo with both key and id empty ends with just the
     * VIVO_APPID_ID message and attached false.
     */
    public final void checkVendorConfig() {
        /**
         * vivo
         */
        String key = getMetaValue("nirvanapush_vivo_app_key");
        String appId = getMetaValue("nirvanapush_vivo_app_id");
        PluginInfo vivoPluginInfo = new PluginInfo("vivo通道");
        pluginInfos.add(vivoPluginInfo);
        vivoPluginInfo.setAttached(true);
        if (TextUtils.isEmpty(key)) {
            vivoPluginInfo.setMessageInfos(Collections.singletonList(new MessageInfo("VIVO_APPID_KEY 缺失，请检查配置", 1)));
            vivoPluginInfo.setAttached(false);
        }
        if (TextUtils.isEmpty(appId)) {
            vivoPluginInfo.setMessageInfos(Collections.singletonList(new MessageInfo("VIVO_APPID_ID 缺失，请检查配置", 1)));
            vivoPluginInfo.setAttached(false);
        }
        /**
         * oppo
         */
        PluginInfo oppoPluginInfo = new PluginInfo("oppo通道");
        String oppoAPPID = getMetaValue("nirvanapush_oppo_appid");
        String oppoAPPKEY = getMetaValue("nirvanapush_oppo_app_key");
        String oppoAPPSECRET = getMetaValue("nirvanapush_oppo_app_secret");
        pluginInfos.add(oppoPluginInfo);
        oppoPluginInfo.setAttached(true);
        if (TextUtils.isEmpty(oppoAPPID)) {
            oppoPluginInfo.setMessageInfos(Collections.singletonList(new MessageInfo("OPPO_APPID 缺失,请检查配置", 1)));
            oppoPluginInfo.setAttached(false);
        }
        if (TextUtils.isEmpty(oppoAPPKEY)) {
            oppoPluginInfo.setMessageInfos(Collections.singletonList(new MessageInfo("OPPO_APP_KEY 缺失,请检查配置", 1)));
            oppoPluginInfo.setAttached(false);
        }
        if (TextUtils.isEmpty(oppoAPPSECRET)) {
            oppoPluginInfo.setMessageInfos(Collections.singletonList(new MessageInfo("OPPO_APP_SECRET 缺失,请检查配置", 1)));
            oppoPluginInfo.setAttached(false);
        }
        /**
         * 小米
         */
        String xiaomiAPPKEY = getMetaValue("nirvanapush_xiaomi_app_key");
        String xiaomiAPPID = getMetaValue("nirvanapush_xiaomi_app_id");
        PluginInfo xiaomiPluginInfo = new PluginInfo("小米通道");
        xiaomiPluginInfo.setAttached(true);
        pluginInfos.add(xiaomiPluginInfo);
        // Either Xiaomi value being empty sets the key message, and an empty id then overwrites
        // it. So the key message remains only when the id is present and the key is empty.
        if (TextUtils.isEmpty(xiaomiAPPKEY) || TextUtils.isEmpty(xiaomiAPPID)) {
            xiaomiPluginInfo.setMessageInfos(Collections.singletonList(new MessageInfo("XIAOMI_APPID_KEY 缺失,请检查配置", 1)));
            xiaomiPluginInfo.setAttached(false);
        }
        if (TextUtils.isEmpty(xiaomiAPPID)) {
            xiaomiPluginInfo.setMessageInfos(Collections.singletonList(new MessageInfo("XIAOMI_APPID_ID 缺失,请检查配置", 1)));
            xiaomiPluginInfo.setAttached(false);
        }

        /**
         * 华为
         */
        String huaweiAPPID = getMetaValue("nirvanapush_huawei_app_id");
        PluginInfo huaweiPluginInfo = new PluginInfo("华为通道");
        pluginInfos.add(huaweiPluginInfo);
        huaweiPluginInfo.setAttached(true);
        // Huawei is checked by its app id alone.
        if (TextUtils.isEmpty(huaweiAPPID)) {
            huaweiPluginInfo.setMessageInfos(Collections.singletonList(new MessageInfo("HUAWEI_APPID_ID 缺失,请检查配置", 1)));
            huaweiPluginInfo.setAttached(false);
        }

        /**
         * 魅族
         */
        String meizuAPPID = getMetaValue("nirvanapush_meizu_app_id");
        String meizuAPPKEY = getMetaValue("nirvanapush_meizu_app_key");
        PluginInfo meizuPluginInfo = new PluginInfo("魅族通道");
        pluginInfos.add(meizuPluginInfo);
        meizuPluginInfo.setAttached(true);
        if (TextUtils.isEmpty(meizuAPPID)) {
            meizuPluginInfo.setMessageInfos(Collections.singletonList(new MessageInfo("MEIZU_APP_ID 缺失,请检查配置", 1)));
            meizuPluginInfo.setAttached(false);
        }
        if (TextUtils.isEmpty(meizuAPPKEY)) {
            meizuPluginInfo.setMessageInfos(Collections.singletonList(new MessageInfo("MEIZU_APP_KEY 缺失,请检查配置", 1)));
            meizuPluginInfo.setAttached(false);
        }
    }

    /**
     * Looks up all views, then fills the id labels by appending values to their layout text. It
     * relies on initPushPlugins having already set the push ids.
     */
    public final void initView() {
        messageButton = findViewById(R.id.bt_message);
        notifyButton = findViewById(R.id.bt_notify);
        notifyContentView = findViewById(R.id.notify_content);
        userIdView = findViewById(R.id.tv_userId);
        jpushIdView = findViewById(R.id.tv_jpushId);
        getuiIdView = findViewById(R.id.tv_getuiId);
        codeView = findViewById(R.id.tv_code);
        titleInput = findViewById(R.id.et_push_title);
        contentInput = findViewById(R.id.et_push_content);
        findViewById(R.id.bt_check_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the results screen with the entries built during the checks.
                CheckConfigActivity.start(TestPushActivity.this, pluginInfos);
            }
        });
        // %S upper-cases both the label and the value, and a null value such as an unset push id
        // prints as NULL.
        userIdView.setText(String.format("%S%S", userIdView.getText(), Sdk.getLazyPattern().getAccountInfo().getUserId()));
        jpushIdView.setText(String.format("%S%S", jpushIdView.getText(), jpushRegistrationId));
        getuiIdView.setText(String.format("%S%S", getuiIdView.getText(), getuiClientId));
        notifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPush(false);
            }
        });
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPush(true);
            }
        });
    }

    public final void copyToClipboard(String content) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("text", content);
        // Replaces the system clipboard's primary clip with the given text, under the label
        // "text".
        cm.setPrimaryClip(mClipData);
    }

    /**
     * Returns the manifest meta-data value for key as text. It returns an empty string when the
     * key, the bundle or the package lookup is missing. Non-string values go through toString, so
     * an integer 5 becomes "5"; callers test the result only with TextUtils.isEmpty.
     */
    public final String getMetaValue(String key) {
        if (metaData == null) {
            try {
                metaData = getPackageManager()
                        .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (metaData != null) {
            Object o = metaData.get(key);
            if (o != null) return o.toString();
        }
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout first so the views exist, then the checks, then initView, which reads the ids the
        // checks set.
        setContentView(R.layout.activity_test_push);
        initPushPlugins();
        initView();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Setting the status bar color needs API 21; the light-status flag below exists only from
        // API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //版本控制
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.push_colorPrimaryDark));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int option = getWindow().getDecorView().getSystemUiVisibility();
                option &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//清除亮色状态栏标志，状态栏图标为浅色
                getWindow().getDecorView().setSystemUiVisibility(option);
            }
        }
    }
}
