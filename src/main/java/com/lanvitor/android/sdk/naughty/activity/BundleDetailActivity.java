/*
 * Shows the published history of one React Native bundle, named by the EXTRA_BUNDLE_NAME intent
 * extra. loadData fetches the history for that name on an AsyncTask, parses it with fastjson into
 * BundleList, and gives the adapter a header row followed by the returned items. The list loads
 * once in onCreate and again on each pull-to-refresh, while the current version and branch line is
 * refreshed by setInfo on every resume and after each clear attempt. Clearing resets only this
 * bundle's asset copy through BundleManager.
 */
package com.lanvitor.android.sdk.naughty.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.lanvitor.android.jarvis.rn.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.rn.bundle.manager.LambdaCallback;
import com.lanvitor.android.sdk.naughty.R;
import com.lanvitor.android.sdk.naughty.adapter.BundleDetailAdapter;
import com.lanvitor.android.sdk.naughty.model.BundleDetailModel;
import com.lanvitor.android.sdk.naughty.model.BundleList;
import com.lanvitor.android.sdk.naughty.util.RNUtils;
import com.lanvitor.android.sdk.naughty.verdor.Api;

import java.util.ArrayList;
import java.util.List;

public class BundleDetailActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Intent extra key; mBundleName is read from it once in onCreate and used by every request,
     * reset and info update.
     */
    public static final String EXTRA_BUNDLE_NAME = "EXTRA_BUNDLE_NAME";
    public String mBundleName;
    public BundleDetailAdapter mAdapter;
    public SwipeRefreshLayout mRefreshLayout;
    public TextView mVersion;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.naughty_view_bundle_detail);
        Intent intent = getIntent();
        mBundleName = intent.getStringExtra(EXTRA_BUNDLE_NAME);
        mVersion = findViewById(R.id.naughty_bundle_detail_current);
        mRefreshLayout = findViewById(R.id.naughty_bundle_detail_list_swipe);
        mRefreshLayout.setOnRefreshListener(this);
        RecyclerView rv = findViewById(R.id.naughty_bundle_detail_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter = new BundleDetailAdapter(this));

        findViewById(R.id.naughty_bundle_detail_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BundleManager.resetTargetAssetBundle(mBundleName, new LambdaCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                        if (aBoolean != null && aBoolean) {
                            Toast.makeText(BundleDetailActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
                            onRefresh();
                        } else {
                            Toast.makeText(BundleDetailActivity.this, "清理失败", Toast.LENGTH_SHORT).show();
                        }
                        // Runs whether or not the reset succeeded, so the info line always
                        // reflects the state after the attempt.
                        setInfo();
                    }
                });
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadData();
    }

    private void loadData() {
        // The raw List lets the header model and the items returned by getItems() share one list
        // without a compile-time element type.
        final List dataBeans = new ArrayList<>(50);
        new AsyncTask<Void, Void, Void>() {

            @Override
            public void onPreExecute() {
                BundleDetailModel bundleModel = new BundleDetailModel();
                bundleModel.setVersion("版本");
                bundleModel.setBranch("分支");
                bundleModel.setCreatedAt("更新日期");
                bundleModel.setState("状态");
                dataBeans.add(bundleModel);
            }

            @Override
            public Void doInBackground(Void... voids) {
                // HOST_BUNDLE_HISTORY is a format pattern whose %s receives the bundle name.
                String json = RNUtils.getJSON(String.format(Api.HOST_BUNDLE_HISTORY, mBundleName));
                try {
                    // An empty response leaves only the header; a parse error or a missing data or
                    // items section throws, is logged, and the header alone is shown.
                    if (!json.isEmpty()) {
                        BundleList bundleList = JSON.parseObject(json, BundleList.class);
                        dataBeans.addAll(bundleList.getData().getItems());
                    }
                } catch (Exception e) {
                    RNUtils.log(e.getMessage());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                mAdapter.setItems(dataBeans);
                mRefreshLayout.setRefreshing(false);
            }
        }.execute();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike BundleActivity, resuming refreshes only the info line, not the history list.
        setInfo();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Reads the installed version and branch from RNUtils on each call, so it picks up a reset
     * that just happened.
     */
    public void setInfo() {
        mVersion.setText(String.format("当前版本：%s，当前分支%s", RNUtils.getVersion(mBundleName), RNUtils.getBranch(mBundleName)));
    }
}
