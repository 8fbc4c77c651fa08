/*
 * Shows the React Native bundles as a list of module names and versions, and reloads that list
 * from the React Native adapter in ContainerAdapterPool each time the fragment resumes. The
 * fragment and its adapter share one list instance, so updateBundleList clears and refills it in
 * place and then tells the adapter to redraw. onCreateView must have run before onResume, because
 * the reload writes into mItemDataList and mAdapter. Tapping a row opens HistoryRNActivity for
 * that module and version. resetAllVersion asks the adapter to reset all asset bundles, then
 * reloads the list and notifies the caller.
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

import androidx.fragment.app.Fragment;

import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.ContainerAdapterPool;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.ToolsLambdaCallback;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsBundleModel;
import com.lanvitor.android.jarvis.webview.core.widget.loading.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ManagerRNFragment extends Fragment implements AdapterView.OnItemClickListener {

    public View mRootView;
    public MyAdapter mAdapter;
    /**
     * The same instance is handed to MyAdapter, so it must never be reassigned after initView,
     * only mutated.
     */
    public List<ItemData> mItemDataList;

    public static class ItemData {
        public String moduleName, version;

        private ItemData() {
        }
    }

    public ManagerRNFragment() {

    }

    public static ManagerRNFragment newInstance() {
        ManagerRNFragment fragment = new ManagerRNFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.jarvis_fragment_bundle_manager_rn, container, false);

        initData();
        initView();

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so returning from HistoryRNActivity shows the
        // current bundle versions.
        updateBundleList();
    }

    private void initData() {
        mItemDataList = new ArrayList<>();
    }

    private void initView() {
        ListView lv = mRootView.findViewById(R.id.lv);
        mAdapter = new MyAdapter(getContext(), mItemDataList);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);
    }

    private void updateBundleList() {
        // The dialog is closed only inside the callback below, after the list has been rebuilt.
        LoadingDialogHelper.showLoadingDialog(getContext());

        ContainerAdapterPool.getReactNativeAdapter().requireBundleList(new ToolsLambdaCallback<List<ToolsBundleModel>>() {
            @Override
            public void onCallback(List<ToolsBundleModel> toolsBundleModels) {
                // Sorts the list the adapter returned in place. Bundles with empty or null names
                // come first.
                Collections.sort(toolsBundleModels, new Comparator<ToolsBundleModel>() {
                    @Override
                    public int compare(ToolsBundleModel o1, ToolsBundleModel o2) {
                        if (TextUtils.isEmpty(o1.getName()) || TextUtils.isEmpty(o2.getName())) {
                            // Reached when at least one name is empty. Boolean.compare orders
                            // false before true, so ("", "core") gives compare(false, true) = -1
                            // and the empty name sorts first. Two empty names compare as 0.
                            return Boolean.compare(!TextUtils.isEmpty(o1.getName()), !TextUtils.isEmpty(o2.getName()));
                        } else {
                            // Plain String.compareTo, so the order is case-sensitive: "Zeta" sorts
                            // before "alpha".
                            return o1.getName().compareTo(o2.getName());
                        }
                    }
                });

                // The list is cleared before it is refilled, so repeated resumes replace the rows
                // rather than appending duplicates.
                mItemDataList.clear();
                for (ToolsBundleModel toolsBundleModel : toolsBundleModels) {
                    ItemData itemData = new ItemData();
                    itemData.moduleName = toolsBundleModel.getName();
                    itemData.version = toolsBundleModel.getVersion();
                    mItemDataList.add(itemData);
                }

                mAdapter.notifyDataSetChanged();

                LoadingDialogHelper.closeLoadingDialog();
            }
        });
    }

    public void resetAllVersion(final ToolsLambdaCallback<Void> callback) {
        ContainerAdapterPool.getReactNativeAdapter().resetAllAssetBundle(new ToolsLambdaCallback<Void>() {
            @Override
            public void onCallback(Void aVoid) {
                // The refresh is requested before the caller is notified, but its result arrives
                // later through its own callback.
                updateBundleList();

                // A null callback is allowed; the reset and refresh still happen.
                if (callback != null) {
                    callback.onCallback(null);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the fragment's list directly, which is valid because the adapter
        // renders that same list in the same order.
        ItemData itemData = mItemDataList.get(position);
        HistoryRNActivity.startActivity(getContext(), itemData.moduleName, itemData.version);
    }

    public class MyAdapter extends BaseAdapter {
        public Context mContext;
        public List<ItemData> datas;

        private MyAdapter(Context context, List<ItemData> datas) {
            mContext = context;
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

            // A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.jarvis_listview_item_jarvis_bundle, null);
                holder = new ViewHolder();
                holder.tvModuleName = convertView.findViewById(R.id.tv_module_name);
                holder.tvVersion = convertView.findViewById(R.id.tv_version);
                holder.viewBg = convertView.findViewById(R.id.view_bg_gray);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ItemData item = (ItemData) getItem(position);
            holder.tvModuleName.setText(item.moduleName);
            holder.tvVersion.setText(item.version);
            // Striping: even positions hide the gray overlay and odd ones show it, so position 3
            // gets the gray background.
            holder.viewBg.setVisibility(position % 2 == 0 ? View.GONE : View.VISIBLE);

            return convertView;
        }

        public class ViewHolder {
            public TextView tvModuleName, tvVersion;
            public View viewBg;
        }
    }

}
