/*
 * Lets a developer launch a React Native page from a bundle-server address, a module name and
 * optional JSON props, and keeps a history of those launches. Pressing open validates the fields,
 * parses the props into a map, records the entry through an OpenPageHistoryManager tagged "rn",
 * and then hands off to the React Native adapter from ContainerAdapterPool. History entries are
 * stored as "ip::module::param" strings. They are reloaded on every onResume and shown newest
 * first through an adapter that shares mItemDataList. Tapping a history row, or scanning a QR code
 * whose target is "RN", refills the three fields instead of launching.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.openpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.ContainerAdapterPool;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.ToolsLambdaCallback;
import com.lanvitor.android.sdk.jarvis.debug.tool.common.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenPageRNFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, OpenPageActivity.QrCodeParseCallback {
    /**
     * Joins and splits the three parts of a history entry; split treats it as a regex, which
     * changes nothing here because ':' has no special meaning.
     */
    public static final String SEGMENTATION = "::";

    public EditText mEtIp;
    public EditText mEtModuleName;
    public EditText mEtParam;
    public TextView mTvClean;
    public TextView mTvOpen;

    public View mRootView;
    public MyAdapter mAdapter;
    public OpenPageHistoryManager mHistoryManager;
    /**
     * This is the same list instance the adapter renders; updateHistory clears and refills it in
     * place, so the field must not be reassigned.
     */
    public List<ItemData> mItemDataList;

    /**
     * Must run before initView, which hands mItemDataList to the adapter.
     */
    private void initData() {
        mHistoryManager = new OpenPageHistoryManager(getContext(), "rn");
        mItemDataList = new ArrayList<>();
    }

    private void initView() {
        mEtIp = mRootView.findViewById(R.id.et_ip);
        mEtModuleName = mRootView.findViewById(R.id.et_module_name);
        mEtParam = mRootView.findViewById(R.id.et_param);

        mTvClean = mRootView.findViewById(R.id.tv_clean);
        mTvOpen = mRootView.findViewById(R.id.tv_open);
        ListView lv = mRootView.findViewById(R.id.lv);

        mTvClean.setOnClickListener(this);
        mTvOpen.setOnClickListener(this);

        mAdapter = new MyAdapter(getContext(), mItemDataList);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);
    }

    public static OpenPageRNFragment newInstance() {
        return new OpenPageRNFragment();
    }

    /**
     * Throws if the fragment has no activity. An invalid module name or param only shows a toast,
     * and the entry is neither saved nor opened.
     */
    private void openNaught(String ip, String moduleName, String param) {
        final Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Activity 为空");
        }
        final Application application = activity.getApplication();
        // 校验 Module 字段
        if (TextUtils.isEmpty(moduleName)) {
            Toast.makeText(activity, "moduleName为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 校验参数字段
        if (!TextUtils.isEmpty(param) && !Util.checkJson(param)) {
            Toast.makeText(activity, "参数非JSON格式", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty param also reaches this line; Gson returns null for empty input, and the next
        // check turns that null into an empty map.
        Map map = new Gson().fromJson(param,
                new TypeToken<HashMap>() {
                }.getType());
        if (map == null) {
            map = new HashMap();
        }
        // 记录历史
        saveHistory(ip, moduleName, param);
        // 打开页面
        if (!TextUtils.isEmpty(ip)) {
            ContainerAdapterPool.getReactNativeAdapter().saveServer(getContext(), ip.replace("http://", ""));
            ContainerAdapterPool.getReactNativeAdapter().startRemoteActivity(moduleName, map, application);
        } else {
            ContainerAdapterPool.getReactNativeAdapter().startActivity(moduleName, map, application);
        }

    }

    /**
     * Skips the push only when all three parts equal the first displayed row, which is the newest
     * entry as of the last onResume. The list is not refreshed here, so repeated opens without
     * leaving the screen are all compared against that same row.
     */
    private void saveHistory(String ip, String moduleName, String param) {
        if (mItemDataList.size() > 0) {
            ItemData firstData = mItemDataList.get(0);
            if (!TextUtils.equals(firstData.ip, ip) || !TextUtils.equals(firstData.moduleName, moduleName) || !TextUtils.equals(firstData.param, param)) {
                mHistoryManager.push(ip + SEGMENTATION + moduleName + SEGMENTATION + param);
            }
        } else {
            mHistoryManager.push(ip + SEGMENTATION + moduleName + SEGMENTATION + param);
        }
    }

    private void updateHistory() {
        mHistoryManager.list(new ToolsLambdaCallback<List<String>>() {
            @Override
            public void onCallback(List<String> histories) {
                mItemDataList.clear();
                // 倒序展示, 新的在上
                for (int i = histories.size() - 1; i >= 0; i--) {
                    String history = histories.get(i);
                    String[] args = history.split(SEGMENTATION);
                    String ip = args[0];
                    String moduleName = args[1];
                    String param = args.length > 2 ? args[2] : "";

                    ItemData item = new ItemData();
                    item.ip = ip;
                    item.moduleName = moduleName;
                    item.param = param;
                    mItemDataList.add(item);
                }
                // Redraws the ListView after the list has been refilled in place.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean dealWithQrCode(String qrCode) {
        Gson gson = new Gson();
        QrCodeData qrCodeData = gson.fromJson(qrCode, QrCodeData.class);
        if (TextUtils.equals("RN", qrCodeData.target)) {
            mEtIp.setText(qrCodeData.bundleAddress);
            mEtModuleName.setText(qrCodeData.bundleName);
            mEtParam.setText(gson.toJson(qrCodeData.bundleProps));
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clearing resets the three input fields only; stored history is untouched.
        if (mTvClean == v) {
            mEtIp.setText("");
            mEtModuleName.setText("");
            mEtParam.setText("");
        } else if (mTvOpen == v) {
            String ip = mEtIp.getText().toString();
            String moduleName = mEtModuleName.getText().toString();
            String parm = mEtParam.getText().toString();
            openNaught(ip, moduleName, parm);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation must come before initData and initView, because initView looks up its views on
        // mRootView.
        mRootView = inflater.inflate(R.layout.jarvis_fragment_open_page_rn, container, false);

        initData();
        initView();

        return mRootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mItemDataList directly, since the adapter renders that same list.
        ItemData item = mItemDataList.get(position);
        mEtIp.setText(item.ip);
        mEtModuleName.setText(item.moduleName);
        mEtParam.setText(item.param);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 获取历史
        updateHistory();
    }

    public static class ItemData {
        public String ip;
        public String moduleName;
        public String param;

        /**
         * The constructor is private, so rows are created only inside the enclosing fragment, in
         * updateHistory.
         */
        private ItemData() {
        }
    }

    /**
     * Keeps a reference to the fragment's list rather than a copy, so a notifyDataSetChanged call
     * after updateHistory is enough to show new rows.
     */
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
            ViewHolder viewHolder;
            // A row view is inflated and its TextView cached only when no recycled view is
            // available; recycled views reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.jarvis_listview_item_debug_history, null);
                viewHolder = new ViewHolder();
                viewHolder.tvContent = convertView.findViewById(R.id.tv_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ItemData itemData = (ItemData) getItem(position);
            // Displays the entry in the same "ip::module::param" form in which it is stored.
            viewHolder.tvContent.setText(String.format("%s%s%s%s%s", itemData.ip, SEGMENTATION, itemData.moduleName, SEGMENTATION, itemData.param));
            return convertView;
        }

        public class ViewHolder {
            public TextView tvContent;
        }
    }

    /**
     * Shape of the scanned JSON. Gson fills these fields by matching JSON key names, and
     * bundleProps receives the props object as a map.
     */
    public static class QrCodeData {
        public String target;
        public String bundleAddress;
        public String bundleName;
        public Map bundleProps;
    }
}
