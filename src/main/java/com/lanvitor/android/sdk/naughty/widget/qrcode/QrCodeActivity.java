/*
 * Takes a scanned address from the intent data and saves its host and port as the debug server. It
 * then starts the named module remotely and finishes immediately.
 */
package com.lanvitor.android.sdk.naughty.widget.qrcode;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.util.RNUtils;

/**
 * 扫码结果（开发服务地址 http://host:port/?module=名称）打开调试模块；扫码由相机应用完成，结果经 data 传入
 */
public class QrCodeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // Data without an authority, such as a bare path, is ignored, but the activity still
        // finishes.
        if (uri != null && !TextUtils.isEmpty(uri.getAuthority())) {
            RNUtils.saveServer(this, uri.getAuthority());
            RNManager.getInstance().setComponentName(uri.getQueryParameter("module")).startRemoteActivity(this);
        }
        finish();
    }
}
