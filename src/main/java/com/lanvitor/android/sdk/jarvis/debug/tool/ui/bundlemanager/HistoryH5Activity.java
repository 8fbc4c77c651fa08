/*
 * Lists the stored bundle history for one H5 module and lets the user switch the module to a
 * chosen version. The module name, current version and environment arrive as intent extras. Each
 * onResume shows a loading dialog, asks BundleManager for the history and rebuilds the list with a
 * null header row first. Tapping a row's use button reaches changeModuleVersion through the
 * adapter's listener. That method asks BundleManager to switch versions and updates the button and
 * list as the callback reports download, success or failure. The adapter reads moduleVersion and
 * mDownloadingVersion from the activity to choose each button's label and state.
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

import com.lanvitor.android.jarvis.webview.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.webview.bundle.manager.LambdaCallback;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5BundleHistory;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.HistoryBundleResponse;
import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.common.JarvisNavigationBar;
import com.lanvitor.android.jarvis.webview.core.widget.loading.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryH5Activity extends AppCompatActivity implements JarvisNavigationBar.JarivsNavigationBarClickListener {

    /**
     * Intent extra keys shared by startActivity and initData.
     */
    public static final String MODULE_NAME = "module_name";
    public static final String MODULE_VERSION = "module_version";
    public static final String MODULE_ENV = "module_env";
    public String moduleEnv;
    public String moduleName;
    /**
     * Version treated as currently in use; it changes on a successful switch and is compared with
     * each row to mark that row.
     */
    public String moduleVersion;
    /**
     * Version whose switch is still downloading, or null; while it is set, the matching row shows
     * the downloading label and its button cannot be clicked.
     */
    private String mDownloadingVersion;
    public MyAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so the list refreshes by clearing and refilling this
     * instance and then notifying the adapter.
     */
    public List<H5BundleHistory> mItemDataList;
    public JarvisNavigationBar mNavigationBar;

    /**
     * Holds a row's child views so recycled rows skip findViewById; it is stored as the row's tag.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tvVersion;
        public TextView tvEnv;
        public TextView tvBranch;
        public TextView tvTime;
        public TextView tvUse;

        private ViewHolder() {}
    }

    /**
     * Raised by the adapter when a data row's use button is tapped, passing the row's history
     * entry and the button itself.
     */
    public interface OnUseClickListener {
        void onUseClicked(H5BundleHistory data, TextView tv);
    }

    /**
     * An inner, non-static class, so getView reads the activity's moduleVersion and
     * mDownloadingVersion directly; it is also the click listener for every use button.
     */
    public class MyAdapter extends BaseAdapter implements View.OnClickListener {

        public List<H5BundleHistory> datas;
        public Context mContext;
        public OnUseClickListener mListener;

        private MyAdapter(Context context, List<H5BundleHistory> datas) {
            mContext = context;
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.jarvis_listview_item_bundle_history, null);
                viewHolder = new ViewHolder();
                viewHolder.rootView = convertView;
                viewHolder.tvVersion = (TextView) convertView.findViewById(R.id.tv_version);
                viewHolder.tvEnv = (TextView) convertView.findViewById(R.id.tv_env);
                viewHolder.tvBranch = (TextView) convertView.findViewById(R.id.tv_branch);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tvUse = (TextView) convertView.findViewById(R.id.tv_use);
                convertView.setTag(viewHolder);
            } else {
                //缓存
                viewHolder = (ViewHolder) convertView.getTag();
            }
            H5BundleHistory data = (H5BundleHistory) getItem(position);
            // Every row shares this one listener; onClick recovers the row's data from the
            // button's tag.
            viewHolder.tvUse.setOnClickListener(this);
            // A null item is the header row and gets column titles instead of data.
            if (data != null) {
                viewHolder.tvVersion.setText(data.version);
                viewHolder.tvEnv.setText(data.env);
                viewHolder.tvBranch.setText(data.branch);
                viewHolder.tvTime.setText(data.createdAt);
                // Even positions, including the header at 0, get one background and odd positions
                // the other, which stripes the rows.
                viewHolder.rootView.setBackgroundResource(position % 2 == 0 ? R.color.jarvis_debug_color_F0F0F0 : R.color.jarvis_debug_color_FFFFFF);
                viewHolder.tvUse.setVisibility(View.VISIBLE);
                // Selected state and label both mark the row whose version equals moduleVersion as
                // the one in use.
                viewHolder.tvUse.setSelected(TextUtils.equals(moduleVersion, data.version));
                viewHolder.tvUse.setText(TextUtils.equals(moduleVersion, data.version) ?
                      R.string.jarvis_bundle_manager_item_use_ing : R.string.jarvis_bundle_manager_item_use);
                // Overrides the label set above and blocks taps while this version downloads. The
                // null check stops a row with a null version from matching when nothing is
                // downloading, since TextUtils.equals treats two nulls as equal.
                if (mDownloadingVersion != null && TextUtils.equals(mDownloadingVersion, data.version)) {
                    viewHolder.tvUse.setText(R.string.jarvis_bundle_manager_download_ing);
                    viewHolder.tvUse.setClickable(false);
                }
                // The tag carries the row's data to onClick; the header branch clears it so its
                // hidden button yields nothing.
                viewHolder.tvUse.setTag(data);
            } else {
                viewHolder.tvVersion.setText(R.string.jarvis_bundle_manager_item_version);
                viewHolder.tvEnv.setText(R.string.jarvis_bundle_manager_item_env);
                viewHolder.tvBranch.setText(R.string.jarvis_bundle_manager_item_branch);
                viewHolder.tvTime.setText(R.string.jarvis_bundle_manager_item_time);
                viewHolder.rootView.setBackgroundResource(
                      position % 2 == 0 ? R.color.jarvis_debug_color_F0F0F0 : R.color.jarvis_debug_color_FFFFFF);
                viewHolder.tvUse.setVisibility(View.GONE);
                viewHolder.tvUse.setTag(null);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Forwards only when the tag is a history entry and a listener has been set, so a
            // header button with a null tag is ignored.
            if (v instanceof TextView) {
                Object obj = v.getTag();
                if (obj instanceof H5BundleHistory) {
                    if (mListener != null) {
                        mListener.onUseClicked((H5BundleHistory) obj, (TextView) v);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jarvis_activity_bundle_history_h5);
        initData();
        initView();
    }

    private void initData() {
        mItemDataList = new ArrayList<>();
        // An extra missing from the intent comes back as null.
        moduleName = getIntent().getStringExtra(MODULE_NAME);
        moduleVersion = getIntent().getStringExtra(MODULE_VERSION);
        moduleEnv = getIntent().getStringExtra(MODULE_ENV);
    }

    private void initView() {
        mNavigationBar = (JarvisNavigationBar) findViewById(R.id.navigation_bar);
        mNavigationBar.setClickListener(this);
        mNavigationBar.setTitle(moduleName);
        ListView lv = (ListView) findViewById(R.id.lv);
        mAdapter = new MyAdapter(this, mItemDataList);
        lv.setAdapter(mAdapter);
        // Sends use-button taps to changeModuleVersion, skipping null data.
        mAdapter.setOnUseClickListener(new OnUseClickListener() {
            @Override
            public void onUseClicked(H5BundleHistory data, TextView tv) {
                if (data != null) {
                    changeModuleVersion(data, tv);
                }
            }
        });
    }

    /**
     * Returns at once if the chosen version is already current. Otherwise the callback acts on
     * three codes: DOWNLOAD marks the tapped button busy in place, while SUCCESS and FAILED clear
     * the busy state and redraw the whole list. Any other code changes nothing.
     */
    private void changeModuleVersion(final H5BundleHistory data, final TextView tv) {
        if (TextUtils.equals(data.version, moduleVersion)) {
            return;
        }
        BundleManager.changeBundleVersion(data, new LambdaCallback<HistoryBundleResponse>() {
            @Override
            public void onCallback(HistoryBundleResponse response) {
                HistoryBundleResponse.Code code = response.code;
                if (code == HistoryBundleResponse.Code.DOWNLOAD) {
                    // Recorded so that getView keeps the downloading label if the row is redrawn
                    // before the switch finishes.
                    mDownloadingVersion = data.version;
                    tv.setClickable(false);
                    tv.setText(R.string.jarvis_bundle_manager_download_ing);
                } else if (code == HistoryBundleResponse.Code.SUCCESS) {
                    tv.setClickable(true);
                    // moduleVersion is updated before notifyDataSetChanged, so the redraw moves
                    // the in-use mark to the new row.
                    moduleVersion = data.version;
                    mDownloadingVersion = null;
                    mAdapter.notifyDataSetChanged();
                } else if (code == HistoryBundleResponse.Code.FAILED) {
                    // moduleVersion is left unchanged on failure, so the redraw restores the
                    // previous labels.
                    mDownloadingVersion = null;
                    tv.setClickable(true);
                    Toast.makeText(HistoryH5Activity.this, R.string.jarvis_bundle_manager_change_version_failed,
                          Toast.LENGTH_SHORT).show();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Starts the screen with the three extras. Unlike JarvisDebugActivity.startActivity, it adds
     * no NEW_TASK flag, so the caller passes an activity context.
     */
    public static void startActivity(Context context, String moduleName,
                                     String moduleVersion, String moduleEnv) {
        Intent intent = new Intent(context, HistoryH5Activity.class);
        intent.putExtra(MODULE_NAME, moduleName);
        intent.putExtra(MODULE_VERSION, moduleVersion);
        intent.putExtra(MODULE_ENV, moduleEnv);
        context.startActivity(intent);
    }

    /**
     * Reloading here fetches the history each time the screen returns to the foreground, not only
     * when it is first opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateBundleList();
    }

    private void updateBundleList() {
        // The dialog opened here is closed only inside the callback, after the list has been
        // rebuilt.
        LoadingDialogHelper.showLoadingDialog(HistoryH5Activity.this);
        BundleManager.requireBundleHistory(moduleName, moduleEnv, new LambdaCallback<List<H5BundleHistory>>() {
            @Override
            public void onCallback(List<H5BundleHistory> h5BundleList) {
                // Clearing first stops repeated resumes from stacking duplicate entries.
                mItemDataList.clear();
                // null entry renders as the header row
                mItemDataList.add(null);
                // With the header at position 0, history entries start at position 1.
                mItemDataList.addAll(h5BundleList);
                mAdapter.notifyDataSetChanged();
                LoadingDialogHelper.closeLoadingDialog();
            }
        });
    }

    @Override
    public void onNavigationBarClick(JarvisNavigationBar.NavigationBarTag tag) {
        // The left button goes back; other tags do nothing.
        if (tag == JarvisNavigationBar.NavigationBarTag.LEFT) {
            onBackPressed();
        }
    }
}
