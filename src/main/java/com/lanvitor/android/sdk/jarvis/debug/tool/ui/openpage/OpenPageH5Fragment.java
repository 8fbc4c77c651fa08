/*
 * Form for opening a URL in the jarvis WebView with optional JSON parameters, above a list of
 * earlier URL/parameter pairs. Opening checks the URL and the JSON types of known keys, builds a
 * map of only those keys and calls the "jarvisWebview" "open" route. The pair is saved through
 * OpenPageHistoryManager only when that call does not throw. History is reloaded on each resume in
 * reverse of the stored order, and tapping a row refills the form. A QR result with target "H5"
 * fills the form through dealWithQrCode without opening anything.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.openpage;

import android.annotation.SuppressLint;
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

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.ToolsLambdaCallback;
import com.lanvitor.android.sdk.jarvis.debug.tool.common.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenPageH5Fragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, OpenPageActivity.QrCodeParseCallback {

    /**
     * Keys read from the parameter JSON and forwarded as route parameters; the URL value comes
     * from the URL field instead.
     */
    public static final String BUNDLE_NAME = "bundleName";
    public static final String REFRESH_ENABLE = "refreshEnable";
    public static final String REFRESH_PROTOCOL = "refreshProtocol";
    public static final String AUTO_PLAY = "autoPlay";
    public static final String URL = "url";
    public static final String NAV = "nav";

    public EditText mEtUrl;
    public EditText mEtParam;
    public TextView mTvClean;
    public TextView mTvOpen;

    public MyAdapter mAdapter;
    public List<ItemData> mItemDataList;

    public OpenPageHistoryManager mHistoryManager;
    // 历史记录中，URL与参数保存时的拼接符
    public static final String SEGMENTATION = "::";

    public View mRootView;

    public static OpenPageH5Fragment newInstance() {
        OpenPageH5Fragment openPageHFragment = new OpenPageH5Fragment();
        return openPageHFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs on every view creation, so a recreated view gets a fresh list and manager,
        // filled on the following onResume.
        mRootView = inflater.inflate(R.layout.jarvis_fragment_open_page_h5, container, false);
        initData();
        initView();
        return mRootView;
    }

    private void initData() {
        mHistoryManager = new OpenPageHistoryManager(getContext(), "h5");
        // Must exist before initView, since the adapter keeps this same reference and
        // updateHistory refills it in place.
        mItemDataList = new ArrayList<>();
    }

    private void initView() {
        mEtUrl = mRootView.findViewById(R.id.et_url);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only fills both fields; the user still presses open.
        ItemData item = mItemDataList.get(position);
        mEtUrl.setText(item.url);
        mEtParam.setText(item.param);
    }

    @Override
    public void onClick(View v) {
        // Clearing empties the fields only; saved history is untouched.
        if (mTvClean == v) {
            mEtUrl.setText("");
            mEtParam.setText("");
        } else if (mTvOpen == v) {
            String url = mEtUrl.getText().toString();
            String param = mEtParam.getText().toString();
            openJarvisWebView(url, param);
        }
    }

    private void openJarvisWebView(String url, String param) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), "URL为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty param skips the JSON check; what counts as JSON is decided by Util.checkJson.
        if (!TextUtils.isEmpty(param) && !Util.checkJson(param)) {
            Toast.makeText(getActivity(), "参数非JSON格式", Toast.LENGTH_SHORT).show();
            return;
        }
        Gson gson = new Gson();
        // Gson maps JSON strings to String, true/false to Boolean, numbers to Double and objects
        // to Map; an empty param parses to null and is replaced by an empty map.
        Map paramMap = gson.fromJson(param, new TypeToken<HashMap>() {
        }.getType());
        if (paramMap == null) {
            paramMap = new HashMap();
        }
        Object bundleName = paramMap.get(BUNDLE_NAME);
        Object refreshEnable = paramMap.get(REFRESH_ENABLE);
        Object refreshProtocol = paramMap.get(REFRESH_PROTOCOL);
        Object autoPlay = paramMap.get(AUTO_PLAY);
        Object nav = paramMap.get(NAV);

        // Each known key may be absent, but if present it must have the type checked here;
        // {"autoPlay":"true"} fails because the value is a String, not a Boolean. The first
        // failing key shows its toast and stops the open.
        if (bundleName != null && !(bundleName instanceof String)) {
            Toast.makeText(getActivity(), BUNDLE_NAME + "非String类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if (refreshEnable != null && !(refreshEnable instanceof Boolean)) {
            Toast.makeText(getActivity(), REFRESH_ENABLE + "非Boolean类型", Toast.LENGTH_SHORT).show();
            return;

        }

        if (refreshProtocol != null && !(refreshProtocol instanceof String)) {
            Toast.makeText(getActivity(), REFRESH_PROTOCOL + "非String类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if (autoPlay != null && !(autoPlay instanceof Boolean)) {
            Toast.makeText(getActivity(), AUTO_PLAY + "非Boolean类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if (nav != null && !(nav instanceof Map)) {
            Toast.makeText(getActivity(), NAV + "非Map类型", Toast.LENGTH_SHORT).show();
            return;
        }


        // Only these six keys are forwarded; absent ones are put as null, and any other keys in
        // param are dropped.
        Map paramMap2 = new HashMap();
        paramMap2.put(URL, url);
        paramMap2.put(BUNDLE_NAME, bundleName);
        paramMap2.put(REFRESH_ENABLE, refreshEnable);
        paramMap2.put(REFRESH_PROTOCOL, refreshProtocol);
        paramMap2.put(AUTO_PLAY, autoPlay);
        // nav is round-tripped through JSON to turn it into a HashMap; a null nav serializes to
        // "null" and comes back as null.
        paramMap2.put(NAV, gson.fromJson(gson.toJson(nav), new TypeToken<HashMap>() {
        }.getType()));

        try {
            IntellijCall.create("jarvisWebview", "open").putAll(paramMap2).call(getActivity());
            // Reached only if call returns normally; an exception skips saving and shows the
            // failure toast.
            saveHistory(url, param);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "打开失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One history row; the private constructor limits creation to the enclosing fragment.
     */
    public static class ItemData {
        public String url;
        public String param;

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
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.jarvis_listview_item_debug_history, null);
                viewHolder = new ViewHolder();
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ItemData itemData = (ItemData) getItem(position);
            // Shows the row as url::param, the same shape that is stored in history.
            viewHolder.tvContent.setText(String.format("%s%s%s", itemData.url, SEGMENTATION, itemData.param));
            return convertView;
        }

        public class ViewHolder {
            public TextView tvContent;
        }
    }

    private void saveHistory(String url, String param) {
        // Skips saving when the pair equals the top row of the list as last loaded; the list
        // itself is refreshed only in onResume, not after a save.
        if (mItemDataList.size() > 0) {
            ItemData lastItem = mItemDataList.get(0);
            if (!TextUtils.equals(lastItem.url, url) || !TextUtils.equals(lastItem.param, param)) {
                mHistoryManager.push(url + SEGMENTATION + param);
            }
        } else {
            mHistoryManager.push(url + SEGMENTATION + param);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHistory();
    }

    private void updateHistory() {
        // Clears and refills the list the adapter holds, walking the stored list from its end so
        // its last entry becomes the first row.
        mHistoryManager.list(new ToolsLambdaCallback<List<String>>() {
            @Override
            public void onCallback(List<String> list) {
                mItemDataList.clear();
                for (int i = list.size() - 1; i >= 0; --i) {
                    String item = list.get(i);
                    String[] params = item.split(SEGMENTATION);
                    String url = params[0];
                    String param = "";
                    if (params.length > 1) {
                        param = params[1];
                    }
                    ItemData itemData = new ItemData();
                    itemData.url = url;
                    itemData.param = param;
                    mItemDataList.add(itemData);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean dealWithQrCode(String qrcodeResult) {
        boolean result = false;
        Gson gson = new Gson();

        QrCodeData qrCodeData;
        try {
            // Parses the full scanned text again into this fragment's own QrCodeData; a
            // JsonParseException, including its syntax subclass, means false.
            qrCodeData = gson.fromJson(qrcodeResult, QrCodeData.class);
        } catch (JsonParseException e) {
            return false;
        }
        // Only target "H5" is accepted; hybridParams is written back as JSON text so the open
        // action can parse it again.
        if (qrCodeData != null && TextUtils.equals("H5", qrCodeData.target)) {
            mEtUrl.setText(qrCodeData.bundleURL);
            mEtParam.setText(gson.toJson(qrCodeData.hybridParams));
            result = true;
        }

        return result;
    }

    /**
     * 二维码字符串转JSON后的类
     */
    public static class QrCodeData {
        /**
         * bundleURL fills the URL field and hybridParams the param field; target must be "H5".
         */
        public String target;
        public String bundleURL;
        public Map hybridParams;
    }
}
