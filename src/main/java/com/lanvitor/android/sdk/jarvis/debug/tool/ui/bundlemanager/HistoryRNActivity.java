/*
 * Shows the saved bundle versions of one React Native module and lets the user switch the module
 * to one of them. The module name and the version in use come in as intent extras from
 * startActivity and are read in onCreate before any view is built. Each onResume reloads the list
 * from the React Native adapter behind a loading dialog, with a null first entry that the adapter
 * draws as a header row. Tapping a row's use button goes from the adapter to changeModuleVersion,
 * whose callback updates moduleVersion and mDownloadingVersion, the two fields getView reads to
 * label every button.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.bundlemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.ContainerAdapterPool;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.ToolsLambdaCallback;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsBundleDetailModel;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsHistoryBundleResponse;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.common.JarvisNavigationBar;
import com.lanvitor.android.jarvis.webview.core.widget.loading.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * rn 历史记录展示页
 */
public class HistoryRNActivity extends AppCompatActivity implements JarvisNavigationBar.JarivsNavigationBarClickListener {

    /**
     * Intent extra keys, written by startActivity and read back by initData.
     */
    public static final String MODULE_NAME = "module_name";
    public static final String MODULE_VERSION = "module_version";

    public JarvisNavigationBar mNavigationBar;
    public MyAdapter mAdapter;

    /**
     * The same list object is handed to MyAdapter, so changes here show up after
     * notifyDataSetChanged; after a load, index 0 holds null as the header.
     */
    public List<ToolsBundleDetailModel> mItemDataList;

    /**
     * moduleVersion is the version treated as in use: getView compares it with each row's version,
     * and a SUCCESS result replaces it.
     */
    public String moduleName;
    public String moduleVersion;
    /**
     * Set on a DOWNLOAD result and cleared on SUCCESS or FAILED; while set, the row with this
     * version shows the downloading text and its button is not clickable.
     */
    private String mDownloadingVersion;


    public static void startActivity(Context context, String moduleName, String moduleVersion) {
        Intent i = new Intent(context, HistoryRNActivity.class);
        i.putExtra(MODULE_NAME, moduleName);
        i.putExtra(MODULE_VERSION, moduleVersion);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jarvis_activity_bundle_history_rn);
        // initData must run first: initView passes mItemDataList to the adapter and uses
        // moduleName as the title, so the other order would give the adapter a null list.
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fresh on return from another screen; the loading
        // dialog is closed only inside the callback.
        updateBundleList();
    }

    private void initData() {
        mItemDataList = new ArrayList<>();
        moduleName = getIntent().getStringExtra(MODULE_NAME);
        moduleVersion = getIntent().getStringExtra(MODULE_VERSION);
    }

    private void updateBundleList() {
        LoadingDialogHelper.showLoadingDialog(this);
        ContainerAdapterPool.getReactNativeAdapter().requireBundleHistory(moduleName, new ToolsLambdaCallback<List<ToolsBundleDetailModel>>() {
            @Override
            public void onCallback(List<ToolsBundleDetailModel> result) {
                // Clear, then the null header, then the results: three history entries give a
                // count of four, with position 0 as the header and the entries at 1 to 3.
                mItemDataList.clear();
                mItemDataList.add(null); // 写一个默认值，表头的意思
                mItemDataList.addAll(result);
                // The adapter holds this same list, so a notify is enough to redraw it.
                mAdapter.notifyDataSetChanged();
                LoadingDialogHelper.closeLoadingDialog();
            }
        });
    }

    private void initView() {
        mNavigationBar = findViewById(R.id.navigation_bar);
        mNavigationBar.setClickListener(this);
        mNavigationBar.setTitle(moduleName);

        ListView listView = findViewById(R.id.lv);
        mAdapter = new MyAdapter(this, mItemDataList);
        listView.setAdapter(mAdapter);

        mAdapter.setOnUseClickListener(new OnUseClickListener() {
            @Override
            public void onUseClicked(ToolsBundleDetailModel data, TextView tv) {
                // onClick only passes models taken from a button tag and the header row's tag is
                // null, so this check repeats that guard.
                if (data == null) {
                    return;
                }
                changeModuleVersion(data, tv);
            }
        });
    }

    private void changeModuleVersion(final ToolsBundleDetailModel data, final TextView tv) {
        // Tapping the version already in use sends no request.
        if (TextUtils.equals(data.getVersion(), moduleVersion)) {
            return;
        }
        ContainerAdapterPool.getReactNativeAdapter().changeBundleVersion(data, new ToolsLambdaCallback<ToolsHistoryBundleResponse>() {
            @Override
            public void onCallback(ToolsHistoryBundleResponse result) {
                ToolsHistoryBundleResponse.Code code = result.code;
                if (code == ToolsHistoryBundleResponse.Code.DOWNLOAD) {
                    // The tapped button is changed directly so it reacts at once; getView applies
                    // the same state again on later redraws through mDownloadingVersion.
                    mDownloadingVersion = data.getVersion();
                    tv.setText(R.string.jarvis_bundle_manager_download_ing);
                    tv.setClickable(false);
                } else if (code == ToolsHistoryBundleResponse.Code.SUCCESS) {
                    // 成功之后刷新 Adapter，文字改为使用中
                    moduleVersion = data.getVersion();
                    // With moduleVersion now the tapped version, the redraw marks that row as in
                    // use and every other row as usable.
                    mDownloadingVersion = null;
                    tv.setClickable(true);
                    mAdapter.notifyDataSetChanged();
                } else if (code == ToolsHistoryBundleResponse.Code.FAILED) {
                    // 失败了，恢复信息
                    mDownloadingVersion = null;
                    tv.setClickable(true);
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(HistoryRNActivity.this, R.string.jarvis_bundle_manager_change_version_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onNavigationBarClick(JarvisNavigationBar.NavigationBarTag tag) {
        // Only the left button is handled here; other tags do nothing.
        if (tag == JarvisNavigationBar.NavigationBarTag.LEFT) {
            onBackPressed();
        }
    }

    /**
     * Caches the views of one row and is stored as the row view's tag, so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder {
        public TextView tvVersion;
        public TextView tvEnv;
        public TextView tvBranch;
        public TextView tvTime;
        public TextView tvUse;
        public View rootView;

        private ViewHolder() {
        }
    }

    /**
     * Also acts as the single click listener for every use button; the model of a row travels as
     * that button's tag.
     */
    public class MyAdapter extends BaseAdapter implements View.OnClickListener {

        public List<ToolsBundleDetailModel> datas;
        public Context mContext;
        public OnUseClickListener mListener;

        /**
         * Keeps a reference to the list, not a copy.
         */
        private MyAdapter(Context context, List<ToolsBundleDetailModel> datas) {
            this.mContext = context;
            this.datas = datas;
        }

        private void setOnUseClickListener(OnUseClickListener listener) {
            mListener = listener;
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
                // A new row is inflated only when there is no view to recycle; its holder is then
                // stored as the tag that the else branch reads back.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.jarvis_listview_item_bundle_history, null);
                holder = new ViewHolder();
                holder.rootView = convertView;
                holder.tvVersion = convertView.findViewById(R.id.tv_version);
                holder.tvEnv = convertView.findViewById(R.id.tv_env);
                holder.tvBranch = convertView.findViewById(R.id.tv_branch);
                holder.tvTime = convertView.findViewById(R.id.tv_time);
                holder.tvUse = convertView.findViewById(R.id.tv_use);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ToolsBundleDetailModel itemData = (ToolsBundleDetailModel) getItem(position);

            // setOnClickListener also makes the view clickable, so a recycled button left
            // unclickable by an earlier download is enabled again before the download check below.
            holder.tvUse.setOnClickListener(this);
            if (itemData != null) {
                holder.tvVersion.setText(itemData.getVersion());
                holder.tvEnv.setText(itemData.getState());
                holder.tvBranch.setText(itemData.getBranch());
                holder.tvTime.setText(itemData.getCreatedAt());
                // Rows are striped by position: the header at 0 gets the even colour, the first
                // data row the odd one.
                holder.rootView.setBackgroundResource(position % 2 ==
                        0 ? R.color.jarvis_debug_color_F0F0F0 : R.color.jarvis_debug_color_FFFFFF);
                holder.tvUse.setVisibility(View.VISIBLE);
                // The same version comparison sets both the selected state and the text, so the
                // in-use row is both highlighted and labelled.
                holder.tvUse.setSelected(TextUtils.equals(moduleVersion, itemData.getVersion()));
                holder.tvUse.setText(TextUtils.equals(moduleVersion, itemData.getVersion()) ? R.string.jarvis_bundle_manager_item_use_ing : R.string.jarvis_bundle_manager_item_use);
                // The downloading state wins over the in-use text for the matching row.
                if (mDownloadingVersion != null && TextUtils.equals(mDownloadingVersion, itemData.getVersion())) {
                    holder.tvUse.setText(R.string.jarvis_bundle_manager_download_ing);
                    holder.tvUse.setClickable(false);
                }
                // The tag is what onClick reads to know which version was tapped.
                holder.tvUse.setTag(itemData);
            } else { // data == null,则表示本行是表头
                holder.tvVersion.setText(R.string.jarvis_bundle_manager_item_version);
                holder.tvEnv.setText(R.string.jarvis_bundle_manager_item_env);
                holder.tvBranch.setText(R.string.jarvis_bundle_manager_item_branch);
                holder.tvTime.setText(R.string.jarvis_bundle_manager_item_time);
                holder.rootView.setBackgroundResource(position % 2 ==
                        0 ? R.color.jarvis_debug_color_F0F0F0 : R.color.jarvis_debug_color_FFFFFF);
                // The header hides the button and clears its tag, so a button recycled from a data
                // row carries no old model.
                holder.tvUse.setVisibility(View.GONE);
                holder.tvUse.setTag(null);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Only a TextView whose tag is a model gets through, which leaves out the header with
            // its null tag.
            if (v instanceof TextView) {
                Object obj = v.getTag();
                if (obj instanceof ToolsBundleDetailModel) {
                    if (mListener != null) {
                        mListener.onUseClicked((ToolsBundleDetailModel) obj, (TextView) v);
                    }
                }
            }
        }
    }

    /**
     * Lets the adapter hand a tap on a use button back to the activity together with the tapped
     * button.
     */
    public interface OnUseClickListener {
        void onUseClicked(ToolsBundleDetailModel data, TextView tv);
    }
}
