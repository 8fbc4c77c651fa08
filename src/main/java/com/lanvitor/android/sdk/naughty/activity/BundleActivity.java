/*
 * Lists React Native bundles with their installed and latest versions. Each load reads the locally
 * effective bundles from BundleManager, posts their name-to-version pairs as JSON to the
 * latest-version endpoint on a background AsyncTask, and hands the adapter a header row followed
 * by one row per item the server returns. A load runs on every resume, on each pull-to-refresh,
 * and after a successful reset of all asset bundles. Typing in the search box passes the text to
 * the adapter's filter.
 */
package com.lanvitor.android.sdk.naughty.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvitor.android.jarvis.rn.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.rn.bundle.manager.LambdaCallback;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNModuleInfo;
import com.lanvitor.android.sdk.naughty.R;
import com.lanvitor.android.sdk.naughty.adapter.BundleAdapter;
import com.lanvitor.android.sdk.naughty.model.BaseBundle;
import com.lanvitor.android.sdk.naughty.model.BundleModel;
import com.lanvitor.android.sdk.naughty.util.RNUtils;
import com.lanvitor.android.sdk.naughty.verdor.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener, so the swipe gesture, resume and the clear button all end in
 * loadData.
 */
public class BundleActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onCreate and used by both the search watcher and loadData's onPostExecute, which
     * replaces its items.
     */
    public BundleAdapter mAdapter;
    /**
     * Its spinner is turned off in onPostExecute when a load ends, whether or not the request or
     * parsing succeeded.
     */
    public SwipeRefreshLayout mRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.naughty_view_bundle);
        mRefreshLayout = findViewById(R.id.naughty_bundle_list_swipe);
        mRefreshLayout.setOnRefreshListener(this);
        RecyclerView rv = findViewById(R.id.naughty_bundle_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter = new BundleAdapter(this));

        findViewById(R.id.naughty_bundle_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BundleManager.resetAllAssetBundle(new LambdaCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                        // The callback's Boolean may be null; only an explicit true counts as
                        // success and triggers a reload.
                        if (aBoolean != null && aBoolean) {
                            Toast.makeText(BundleActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
                            onRefresh();
                        } else {
                            Toast.makeText(BundleActivity.this, "清理失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        EditText mEtSearch = findViewById(R.id.naughty_bundle_search);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change is forwarded, including the empty string when the box is cleared.
                mAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Up navigation is handled by onSupportNavigateUp, which just finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds two lists per call: postDataBeans only feeds the request body, while dataBeans is
     * what the adapter shows. Both are fresh for each call and captured by the AsyncTask, so
     * overlapping loads do not share lists.
     */
    private void loadData() {
        // 16 is only the initial capacity, not a limit on the number of bundles.
        List<BaseBundle> postDataBeans = new ArrayList<>(16);
        List<BundleModel> dataBeans = new ArrayList<>(16);
        // 本地
        for (RNModuleInfo jsBundle : BundleManager.getEffectBundles()) {
            BundleModel bundleModel = new BundleModel();
            bundleModel.setName(jsBundle.name);
            bundleModel.setVersion(jsBundle.version);
            bundleModel.setBranch(jsBundle.branch);
            // Only name and version reach the request body; the branch is set here but not read
            // later in this method.
            postDataBeans.add(bundleModel);
        }
        // Header row: a BundleModel carrying column titles, added before any fetched rows so it is
        // always at position 0.
        BundleModel bundleModelTitle = new BundleModel();
        bundleModelTitle.setName("模块名称");
        bundleModelTitle.setVersion("当前版本");
        bundleModelTitle.setNewVersion("最新版本");
        bundleModelTitle.setDate("更新日期");
        dataBeans.add(0, bundleModelTitle);

        new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                // Builds the body by hand. With local bundles a at 1.0 and b at 2.0 it yields
                // {"dependencies": {"a": "1.0", "b": "2.0"}}, with a comma after every entry but
                // the last; with no local bundles the dependencies object is empty.
                StringBuffer sb = new StringBuffer();
                sb.append("{\n")
                        .append("  \"dependencies\": {\n");
                for (int i = 0; i < postDataBeans.size(); i++) {
                    // The cast holds because the loop above adds only BundleModel instances.
                    BundleModel bundleModel = (BundleModel) postDataBeans.get(i);
                    sb.append("    \"" + bundleModel.getName() + "\": "
                            + "\"" + bundleModel.getVersion() + "\"");
                    if (i < postDataBeans.size() - 1) {
                        sb.append(",\n");
                    } else {
                        sb.append("\n");
                    }
                }
                sb.append("  }\n")
                        .append("}");

                // Blocking network call, which is why this runs in doInBackground and not on the
                // main thread.
                String result = RNUtils.postJson(Api.HOST_BUNDLE_LATEST_VERSION, sb.toString());
                try {
                    // An empty response skips parsing and leaves only the header row. Any
                    // exception, such as a missing data or items key, is logged and stops parsing;
                    // rows added before the failure stay in the list.
                    if (!result.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray items = data.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            BundleModel bundleModel = new BundleModel();
                            bundleModel.setName(item.getString("name"));
                            // The current version comes from RNUtils.getVersion for the name the
                            // server returned, not from the local list, so rows follow the
                            // server's items and their order.
                            bundleModel.setVersion(RNUtils.getVersion(bundleModel.getName()));
                            bundleModel.setNewVersion(item.getString("version"));
                            bundleModel.setDate(item.getString("createdAt"));
                            dataBeans.add(bundleModel);
                        }
                    }
                } catch (Exception e) {
                    RNUtils.log(e.getMessage());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void voids) {
                // Runs on the main thread after doInBackground returns, so the adapter and spinner
                // are touched only from the UI thread.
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
        // onResume follows onCreate, so this is also the first load, and the list is fetched again
        // each time the screen returns to the foreground.
        loadData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
