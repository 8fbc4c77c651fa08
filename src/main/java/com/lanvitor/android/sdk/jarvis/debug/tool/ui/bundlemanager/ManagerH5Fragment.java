/*
 * Lists the H5 bundles from BundleManager's index, one row per module sorted by name, with its
 * current version, and opens HistoryH5Activity for a tapped module. The list and adapter are made
 * in onCreateView; the rows are rebuilt on each onResume and again after resetAllVersion, which
 * the hosting activity calls.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.bundlemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanvitor.android.jarvis.webview.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.webview.bundle.manager.LambdaCallback;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.JarvisWebviewBundleIdx;
import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.ToolsLambdaCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * H5 Bundle 管理页
 */
public class ManagerH5Fragment extends Fragment implements AdapterView.OnItemClickListener {

    public View mRootView;
    public MyAdapter mAdapter;

    /**
     * Shared by reference with MyAdapter, which reads it on every redraw.
     */
    public List<ItemData> mItemDataList;

    public static ManagerH5Fragment newInstance() {
        ManagerH5Fragment fragment = new ManagerH5Fragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view must exist before initView looks up the ListView inside it.
        mRootView = inflater.inflate(R.layout.jarvis_fragment_bundle_manager_h5, container, false);
        initData();
        initView();
        return mRootView;
    }

    private void initData() {
        mItemDataList = new ArrayList<>();
    }

    private void initView() {
        ListView listView = mRootView.findViewById(R.id.lv);
        mAdapter = new MyAdapter(getContext(), mItemDataList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    private void updateBundleList() {
        final JarvisWebviewBundleIdx bundleIdx = BundleManager.getJarvisIdx();
        // The keys are copied into a new list so they can be sorted without touching the index
        // map.
        List<String> bundleNames = new ArrayList<>(bundleIdx.h5.keySet());
        // 按模块名排序
        Collections.sort(bundleNames, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Plain String order compares UTF-16 values, so it is case-sensitive: "Zoo" sorts
                // before "abc".
                return o1.compareTo(o2);
            }
        });
        mItemDataList.clear();
        for (String module : bundleNames) {
            if (bundleIdx.h5.containsKey(module)) {
                JarvisWebviewBundleIdx.NameInfo nameInfo = bundleIdx.h5.get(module);
                // Modules whose entry is null get no row at all.
                if (nameInfo == null) {
                    continue;
                } else {
                    String version = nameInfo.curVersion;
                    ItemData data = new ItemData();
                    // With a current version, env is looked up in that module's version map; with
                    // none, the row gets placeholder version text and an empty env.
                    if (!TextUtils.isEmpty(version)) {
                        data.moduleName = module;
                        data.version = version;
                        // version 中没有当前版本的记录时，env 置空
                        if (nameInfo.version != null && nameInfo.version.containsKey(version)) {
                            // Takes env from the record that matches the current version.
                            data.env = nameInfo.version.get(version).env;
                        } else {
                            data.env = "";
                        }
                    } else {
                        data.moduleName = module;
                        data.env = "";
                        // The empty env set here means tapping this row shows the error toast
                        // instead of opening history.
                        data.version = "暂无版本";
                    }
                    mItemDataList.add(data);
                }
            }
        }
        // The adapter reads the same list, so one notify after the rebuild redraws every row.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemData data = mItemDataList.get(position);
        // An empty env stops navigation, which covers both rows without a version and rows whose
        // current version has no record.
        if (TextUtils.isEmpty(data.env)) {
            Toast.makeText(getActivity(), "env字段为空，数据出错", Toast.LENGTH_SHORT).show();
        } else {
            HistoryH5Activity.startActivity(getContext(), data.moduleName, data.version, data.env);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so the adapter it notifies already exists.
        updateBundleList();
    }

    /**
     * One row: module name, version text to show, and the env passed on to the history screen.
     */
    public static class ItemData {
        public String moduleName;
        public String version;
        public String env;

        private ItemData() {
        }
    }

    public class MyAdapter extends BaseAdapter {

        public Context mContext;
        public List<ItemData> datas;

        private MyAdapter(Context context, List<ItemData> datas) {
            this.mContext = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new row is inflated only when there is no view to recycle, and its holder is
                // kept as the view's tag.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.jarvis_listview_item_jarvis_bundle, null);
                holder = new ViewHolder();
                holder.tvModuleName = convertView.findViewById(R.id.tv_module_name);
                holder.tvVersion = convertView.findViewById(R.id.tv_version);
                holder.viewBg = convertView.findViewById(R.id.view_bg_gray);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ItemData itemData = (ItemData) getItem(position);
            holder.tvModuleName.setText(itemData.moduleName);
            holder.tvVersion.setText(itemData.version);
            // The gray overlay shows on odd positions only, striping the list.
            holder.viewBg.setVisibility(position % 2 == 0 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        public class ViewHolder {
            public TextView tvModuleName;
            public TextView tvVersion;
            public View viewBg;
        }
    }

    /**
     * Resets every asset bundle through BundleManager; the callback first rebuilds the list so it
     * shows the reset versions, then passes the result on, and a null callback is allowed.
     */
    public void resetAllVersion(final ToolsLambdaCallback<Boolean> callback) {
        BundleManager.resetAllAssetBundle(new LambdaCallback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                updateBundleList();
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }
}
