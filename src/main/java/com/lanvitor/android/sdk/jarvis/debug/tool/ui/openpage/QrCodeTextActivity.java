/*
 * Displays a single string passed in an intent extra; callers should build the intent with
 * getActivityIntent so that the extra key matches.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.openpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.sdk.jarvis.debug.tool.R;

/**
 * 显示二维码内容
 */
public class QrCodeTextActivity extends AppCompatActivity {
    public static final String INTENT_EXTRA_STRING = "extra_string";
    public TextView tvContent;

    /**
     * Packs the content under INTENT_EXTRA_STRING, the same key that onCreate reads back.
     */
    public static Intent getActivityIntent(Context context, String content) {
        Intent intent = new Intent(context, QrCodeTextActivity.class);
        intent.putExtra(INTENT_EXTRA_STRING, content);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jarvis_activity_qrcode_text);
        tvContent = findViewById(R.id.tv_content);

        Intent intent = getIntent();
        String content = intent.getStringExtra(INTENT_EXTRA_STRING);
        // Without the extra, the layout's default text stays in place.
        if (content != null) {
            tvContent.setText(content);
        }
    }
}
