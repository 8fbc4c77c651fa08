/*
 * Shows that a WeChat account is already linked to a user, with the user's name and avatar and the
 * WeChat name, and offers direct login. onCreate sets the title, then runs initData, initView and
 * bindListeners in that order, because each step uses the fields or views the one before it set.
 * Tapping login saves the SSO token through the router, reports "success" to the router callback
 * for the request code from the intent, and closes the screen. The other button only shows an
 * explanatory dialog and sends no callback. The agreement checkbox starts checked, and any toggle
 * is reverted.
 */
package com.lanvitor.matador.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.widget.dialog.widget.SCDialog;
import com.lanvitor.matador.common.CheNiuTitleBarActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Description 微信已被使用页面
 */
public class WxUsedActivity extends CheNiuTitleBarActivity implements View.OnClickListener {
    public TextView tempView; // 临时文案
    public SimpleDraweeView photoView; // 用户头像
    public TextView nameView; // 用户姓名
    public CheckBox checkBox; // 是否同意协议的checkbox
    public TextView loginView; // 直接登录

    public TextView accountView; // 微信账号
    public TextView otherPhoneView; // 其他手机号登录

    public String userName, avatarUrl, wxName, ssoToken; //请求参数
    /**
     * Identifies the router callback that receives the login result; it is -1 when the intent does
     * not carry one.
     */
    public int requestCode;


    public static final String NAME = "name";
    public static final String WX_NAME = "wx_name";
    public static final String AVATAR = "avatar";
    public static final String SSO_TOKEN = "ssoToken";
    public static final String REQUEST_CODE = "requestCode";

    /**
     * Lets the anonymous checkbox listener reach the field through the activity instance.
     */
    public static CheckBox getCheckBox(WxUsedActivity wxUsedActivity) {
        return wxUsedActivity.checkBox;
    }

    public final void bindListeners() {
        //checkbox 不能点击变化选中
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A setChecked call made inside the listener does not notify it again, so each
                // user toggle is reverted once and the box stays checked.
                getCheckBox(WxUsedActivity.this).setChecked(!isChecked);
            }
        });
        loginView.setOnClickListener(this);
        otherPhoneView.setOnClickListener(this);
    }

    public final void initData() {
        Intent intent = getIntent();
        userName = intent.getStringExtra(NAME);
        wxName = intent.getStringExtra(WX_NAME);
        avatarUrl = intent.getStringExtra(AVATAR);
        ssoToken = intent.getStringExtra(SSO_TOKEN);
        requestCode = intent.getIntExtra(REQUEST_CODE, -1);
    }

    public final void initView() {
        tempView = findViewById(R.id.tv_used_temp);
        photoView = findViewById(R.id.sv_photo);
        nameView = findViewById(R.id.tv_name);
        nameView.setText(userName);
        checkBox = findViewById(R.id.checkbox);
        accountView = findViewById(R.id.tv_account);
        loginView = findViewById(R.id.tv_login);
        otherPhoneView = findViewById(R.id.tv_login_by_otherphone);
        //默认设置checkbox为选中状态
        checkBox.setChecked(true);

        // The same WeChat name fills the HTML tip and the account label; String.format prints
        // "null" when the extra is missing.
        tempView.setText(Html.fromHtml(String.format(getResources().getString(R.string.bind_wx_tips), wxName)));
        accountView.setText(String.format("微信号：%s", wxName));
        photoView.setImageURI(Uri.parse(avatarUrl));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login) {  //直接登录

            /**
             * 1.保存ssoToken
             * 2.notify
             */
            IntellijCall.create("WeChat", "saveSsoToken").put("token", ssoToken).call(this);
            Map<String, Object> backMap = new HashMap<>();
            // The caller gets "success" under "status"; no other status is sent from this screen.
            backMap.put("status", "success");
            Router.invokeCallback(requestCode, backMap);
            finish();
        } else if (v.getId() == R.id.tv_login_by_otherphone) {  //其他手机号登录
            // The dialog only tells the user to sign out of WeChat and authorize another account.
            // The screen stays open, and the request code gets no reply here.
            new SCDialog(this)
                    .withCenterButton("确认")
                    .withContent("您需要退出当前微信号，然后登录其他账号重新授权")
                    .show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_auth_failed);
        titleBar.setCenterText("绑定微信");
        initData();
        initView();
        bindListeners();
    }
}
