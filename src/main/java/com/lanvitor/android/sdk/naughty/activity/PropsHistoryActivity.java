/*
 * Shows the stored props history from PropsHistoryUtil in a list and offers a button that starts
 * the props floating service. The list is fetched once, when the screen is created, and handed
 * straight to the adapter.
 */
package com.lanvitor.android.sdk.naughty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.sdk.naughty.R;
import com.lanvitor.android.sdk.naughty.adapter.PropsHistoryAdapter;
import com.lanvitor.android.sdk.naughty.model.PropsHistory;
import com.lanvitor.android.sdk.naughty.service.PropsFloatService;
import com.lanvitor.android.sdk.naughty.util.history.PropsHistoryUtil;

import java.util.List;

public class PropsHistoryActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.naughty_props_history);
        // The title shows the stored history's cap; this screen does not limit the list itself.
        getSupportActionBar().setTitle(String.format("%s（最近%s）", getTitle(), PropsHistoryUtil.MAX_PROPS_HISTORY_SIZE));

        RecyclerView rv = findViewById(R.id.rv_props_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        List<PropsHistory> propsHistoryList = PropsHistoryUtil.getPropsHistoryList();

        // The adapter receives the list at creation; no later call in this screen replaces it.
        rv.setAdapter(new PropsHistoryAdapter(propsHistoryList));
        Button btnOpenFloat = findViewById(R.id.btn_open_float);
        btnOpenFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps send further start requests to the same running service instead of
                // creating new instances.
                startService(new Intent(PropsHistoryActivity.this, PropsFloatService.class));
            }
        });

        // 支持上级页面标签返回
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
