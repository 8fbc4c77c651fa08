/*
 * Lists every bridge name from the WebView adapter and lets the user search them. Rows whose name
 * contains the typed text are highlighted, and the next/previous buttons step a single selection
 * through those rows. The activity and H5BridgeItemCursor share one list of H5BridgeData.
 * updateKeyword writes the isMatch flags and resets the cursor, while the buttons ask the cursor
 * for a position and selectListItem marks that row. Typing only raises needUpdateKeyword, so the
 * keyword is applied lazily on a search action, a button press or onResume.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.containerinfo.h5bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.ContainerAdapterPool;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.common.JarvisNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class H5BridgeActivity extends AppCompatActivity implements JarvisNavigationBar.JarivsNavigationBarClickListener, View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    public JarvisNavigationBar mNavigationBar;
    public EditText mEtInput;
    public TextView mTvNext;
    public TextView mTvPrevious;
    public ListView mLv;
    public MyAdapter mAdapter;
    /**
     * Backing list for the adapter; the same list object is handed to mItemCursor, so the cursor
     * scans exactly these rows.
     */
    public List<H5BridgeData> mItemDataList;
    public H5BridgeItemCursor mItemCursor;

    /**
     * Set on every text change and cleared once the keyword is pushed to the cursor, so repeated
     * next/previous presses with unchanged text keep moving from the current position instead of
     * restarting.
     */
    public boolean needUpdateKeyword;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, H5BridgeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jarvis_activity_h5_bridge_list);
        initData();
        initView();
    }

    private void initData() {
        mItemDataList = new ArrayList<>();
        // One row per name in getBridgeMap()'s iteration order; the list is built once in onCreate
        // and is not rebuilt on resume.
        for (String bridgeName : ContainerAdapterPool.getWebViewAdapter().getBridgeMap()) {
            H5BridgeData item = new H5BridgeData();
            item.bridgeName = bridgeName;
            mItemDataList.add(item);
        }
        // Must run before initView, because the adapter reads mItemDataList as soon as it is
        // attached.
        mItemCursor = new H5BridgeItemCursor(mItemDataList);
    }

    private void initView() {
        mNavigationBar = findViewById(R.id.navigation_bar);
        mEtInput = findViewById(R.id.et_find);
        mTvNext = findViewById(R.id.tv_next);
        mTvPrevious = findViewById(R.id.tv_previous);
        mLv = findViewById(R.id.lv);

        mTvPrevious.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mEtInput.addTextChangedListener(this);
        mEtInput.setOnEditorActionListener(this);

        mNavigationBar.setClickListener(this);

        mAdapter = new MyAdapter();
        mLv.setAdapter(mAdapter);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only marks the keyword stale; deferring the update keeps each keystroke from resetting
        // the search position.
        needUpdateKeyword = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions are ignored, and returning false leaves the event to default
        // handling; a search action only recomputes highlights and resets the cursor, it does not
        // select a row.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (needUpdateKeyword) {
                needUpdateKeyword = false;
                updateKeyword();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == mTvNext) {
            // A stale keyword is applied first, which resets the cursor to -1 so this forward scan
            // starts at row 0.
            if (needUpdateKeyword) {
                needUpdateKeyword = false;
                updateKeyword();
            }
            selectListItem(mItemCursor.moveToNext());
        } else if (v == mTvPrevious) {
            if (needUpdateKeyword) {
                needUpdateKeyword = false;
                updateKeyword();
            }
            // With a freshly applied keyword the cursor is -1, so the backward scan starts at the
            // last row; a -1 result (no match) is ignored by selectListItem and the old selection
            // stays.
            selectListItem(mItemCursor.moveToPrevious());
        }
    }

    @Override
    public void onNavigationBarClick(JarvisNavigationBar.NavigationBarTag tag) {
        if (tag == JarvisNavigationBar.NavigationBarTag.LEFT) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the current text on every resume, recomputing highlights and resetting the
        // cursor to -1.
        updateHistory();
    }

    private void updateHistory() {
        needUpdateKeyword = true;
        updateKeyword();
    }

    /**
     * 更新关键字----点击下一步或者输入框输入文字变化时更新关键字
     */
    private void updateKeyword() {
        // The cursor reset happens first; each row's flag then uses the cursor's own
        // case-insensitive test, so highlights and navigation agree. An empty keyword clears every
        // highlight.
        String keyword = mEtInput.getText().toString();
        mItemCursor.updateKeyword(keyword);
        for (H5BridgeData item : mItemDataList) {
            item.isMatch = mItemCursor.compareLike(item, keyword);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 选中列表中的某个item
     *
     * @param position 需要选中的item位置
     */
    private void selectListItem(int position) {
        // -1 means no match. Clearing all flags before setting one keeps at most one row selected.
        if (position != -1) {
            for (H5BridgeData item : mItemDataList) {
                item.isSelected = false;
            }
            mItemDataList.get(position).isSelected = true;
            // Scrolls the row into view; the notify redraws so the newly selected row starts its
            // animation.
            mLv.smoothScrollToPosition(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    public class MyAdapter extends BaseAdapter {

        private MyAdapter() {
        }

        @Override
        public int getCount() {
            return mItemDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mItemDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MyAdapter.ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(H5BridgeActivity.this).inflate(R.layout.jarvis_h5_bridge_item, null);
                viewHolder = new MyAdapter.ViewHolder();
                viewHolder.tvBridgeName = convertView.findViewById(R.id.jarvis_h5_bridge_item_tv_bridge_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyAdapter.ViewHolder) convertView.getTag();
            }

            H5BridgeData item = (H5BridgeData) getItem(position);
            viewHolder.tvBridgeName.setText(item.bridgeName);
            // Views are recycled, so both branches are needed; otherwise a matched row's
            // background would stay on a reused view.
            convertView.setBackgroundResource(item.isMatch ?
                    R.color.jarvis_debug_color_FFDCDC : R.color.jarvis_debug_color_TRANSFORM);

            // The selected row replays R.anim.alpha on each bind; clearing on other rows stops an
            // animation carried over from a recycled view.
            if (item.isSelected) {
                convertView.startAnimation(AnimationUtils.loadAnimation(convertView.getContext(), R.anim.alpha));
            } else {
                convertView.clearAnimation();
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView tvBridgeName;
        }
    }
}
