/*
 * Shows that a phone number already belongs to an account, with the account's name, avatar and
 * masked number, and offers direct login or binding a different phone. onCreate sets the title,
 * then calls initData, initView and bindListeners in that order. initView reads the fields that
 * initData copied from the intent, and bindListeners attaches to views that initView found. The
 * agreement checkbox is checked before the listener is attached, and that listener reverts every
 * later toggle, so the box always shows agreement.
 */
package com.lanvitor.matador.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.matador.common.CheNiuTitleBarActivity;

/**
 * Description 手机号已被使用页面
 */
public class PhoneUsedActivity extends CheNiuTitleBarActivity implements View.OnClickListener {
    public TextView tempView; // 临时文案
    public SimpleDraweeView photoView; // 用户头像
    public TextView nameView; // 用户姓名
    public CheckBox checkBox; // 是否同意协议的checkbox
    public TextView loginView; // 进入沟通软

    public TextView phoneView; // 手机号
    public TextView otherPhoneView; // 其他手机号登录

    /**
     * Filled from the intent extras named by the keys below; any of them is null if the caller
     * left it out.
     */
    public String userName, avatarUrl, phone, ssoToken; //请求参数

    public static final String NAME = "name";
    public static final String AVATAR = "avatar";
    public static final String PHONE = "phone";
    public static final String SSO_TOKEN = "ssoToken";

    /**
     * Lets the anonymous checkbox listener reach the field through the activity instance.
     */
    public static CheckBox getCheckBox(PhoneUsedActivity phoneUsedActivity) {
        return phoneUsedActivity.checkBox;
    }

    /**
     * Replaces the characters at indexes 3 to 6 with '*' when the number is longer than 6, for
     * example "13812345678" becomes "138****5678" and "1234567" becomes "123****". A null, empty
     * or shorter value is returned unchanged.
     */
    public final String maskPhone() {
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() > 6) { //脱敏处理
                StringBuilder buffer = new StringBuilder();
                for (int i = 0; i < phone.length(); i++) {
                    char ch = phone.charAt(i);
                    if (i >= 3 && i <= 6) {
                        buffer.append('*');
                    } else {
                        buffer.append(ch);
                    }
                }
                return buffer.toString();
            }
        }
        return phone;
    }

    public final void bindListeners() {
        //checkbox 不能点击变化选中
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A setChecked call made inside the listener does not notify the listener again,
                // so a user's toggle is reverted once and the loop stops there.
                getCheckBox(PhoneUsedActivity.this).setChecked(!isChecked);
            }
        });
        loginView.setOnClickListener(this);
        otherPhoneView.setOnClickListener(this);
    }

    public final void initData() {
        Intent intent = getIntent();
        userName = intent.getStringExtra(NAME);
        avatarUrl = intent.getStringExtra(AVATAR);
        phone = intent.getStringExtra(PHONE);
        ssoToken = intent.getStringExtra(SSO_TOKEN);
    }

    public final void initView() {
        tempView = findViewById(R.id.tv_used_temp);
        photoView = findViewById(R.id.sv_photo);
        nameView = findViewById(R.id.tv_name);
        nameView.setText(userName);
        checkBox = findViewById(R.id.checkbox);
        loginView = findViewById(R.id.tv_login);
        phoneView = findViewById(R.id.tv_phone);
        // This label shows the full number, and String.format prints "null" when the extra was
        // missing.
        phoneView.setText(String.format("手机号：%s", phone));
        otherPhoneView = findViewById(R.id.tv_login_by_otherphone);
        //默认设置checkbox为选中状态
        checkBox.setChecked(true);
        // The tip resource is a format string parsed as HTML; it gets the masked number, not the
        // full one.
        tempView.setText(Html.fromHtml(String.format(getResources().getString(R.string.bind_phone_tips),
                maskPhone())));
        photoView.setImageURI(Uri.parse(avatarUrl));
    }

    @Override
    public void onClick(View v) {
        // Makes three router calls in order: log in with phone and ssoToken, record protocol
        // agreement, then open the home page. The checkbox is not read because it can never be
        // unchecked, and this screen is not finished afterwards.
        if (v.getId() == R.id.tv_login) {

            /**
             * 1.直接登录
             * 2.标记同意用户隐私协议
             * 3.打开首页
             */
            IntellijCall.create("WeChat", "loginDirect").put("phone", phone).put("token", ssoToken).call(this);
            IntellijCall.create("UserAgreement", "markProtocol").call(this);
            IntellijCall.create("home_page", "open").call(this);
        } else if (v.getId() == R.id.tv_login_by_otherphone) {
            // Starts the bind screen with no extras, leaving this screen in the back stack.
            Intent intent = new Intent(this, BindByPhoneActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_used);
        titleBar.setCenterText("绑定手机号");
        initData();
        initView();
        bindListeners();
    }
}
