/*
 * Lists the page launch history from PageHistoryCollector and offers a keyword search over it.
 * Typing only sets needUpdateKeyword; matches are recomputed lazily, when the user taps next or
 * previous or presses the search key. Each recompute tells mItemCursor the keyword and then sets
 * every item's isMatch from compareLike. Next and previous ask the cursor for a position, then
 * select, scroll to and highlight that row. The adapter reads mItemDataList directly and writes
 * each row's toggle state back into its item.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.pagehistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.common.JarvisNavigationBar;

import java.util.List;

/**
 * 页面启动历史记录
 */
public class PageHistoryActivity extends AppCompatActivity implements JarvisNavigationBar.JarivsNavigationBarClickListener, View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    // view
    public ListView mLv;
    public EditText mEtInput;
    public TextView mTvNext;
    public TextView mTvPrevious;
    public JarvisNavigationBar mNavigationBar;
    // data
    public List<PageHistoryData.Item> mItemDataList;
    public MyAdapter mAdapter;
    // 标志位, 是否需要更新
    public boolean needUpdateKeyword;
    // 模糊游标
    public PageHistoryItemCursor mItemCursor;

    /**
     * The cursor is built over the same list object the activity renders, so both work on the same
     * items.
     */
    private void initData() {
        mItemDataList = PageHistoryCollector.listHistory();
        mItemCursor = new PageHistoryItemCursor(mItemDataList);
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

    /**
     * A position of -1 is ignored and the current selection is kept; otherwise exactly one item is
     * marked selected before the list scrolls to it and redraws.
     */
    private void selectListItem(final int position) {
        if (position != -1) {
            for (PageHistoryData.Item item : mItemDataList) {
                item.isSelected = false;
            }
            mItemDataList.get(position).isSelected = true;
            mLv.smoothScrollToPosition(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    public static void startActivity(final Context context) {
        Intent intent = new Intent(context, PageHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jarvis_activity_page_history);
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHistory();
    }

    @Override
    public void onNavigationBarClick(JarvisNavigationBar.NavigationBarTag navigationBarTag) {
        if (navigationBarTag == JarvisNavigationBar.NavigationBarTag.LEFT) {
            onBackPressed();
        } else if (navigationBarTag == JarvisNavigationBar.NavigationBarTag.RIGHT) {
            // The right button clears stored history and reloads it. The adapter reads the field
            // on every call, so reassigning mItemDataList is enough for the list view.
            PageHistoryCollector.clearHistory();
            mItemDataList = PageHistoryCollector.listHistory();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on each resume. The flag is left set after the immediate recompute, so the next next or
     * previous tap recomputes once more before moving.
     */
    private void updateHistory() {
        // 更新关键词
        needUpdateKeyword = true;
        updateKeyword();
    }

    /**
     * Recomputes matches for the current text: the cursor is given the keyword first, then every
     * item's isMatch is set from compareLike, and the list is redrawn.
     */
    private void updateKeyword() {
        String keyword = mEtInput.getText().toString();
        mItemCursor.updateKeyword(keyword);
        for (PageHistoryData.Item item : mItemDataList) {
            item.isMatch = mItemCursor.compareLike(item, keyword);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only marks the matches as stale; recomputing on every keystroke is avoided and left to
        // the next navigation or search action.
        needUpdateKeyword = true;
    }

    @Override
    public void onClick(View v) {
        // If the keyword has changed, matches are refreshed before moving, so navigation uses the
        // current text.
        if (v == mTvNext) {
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
            selectListItem(mItemCursor.moveToPrevious());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search key refreshes matches but does not move the selection.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (needUpdateKeyword) {
                needUpdateKeyword = false;
                updateKeyword();
            }
        }

        // Returning false lets the default editor-action handling run as well.
        return false;
    }

    /**
     * Row views are bound through PageHistoryItemViewState.ViewHolder, and the holder reports each
     * toggle back through onStateChanged along with the row position.
     */
    public class MyAdapter extends BaseAdapter implements PageHistoryItemViewState.ViewHolder.OnStateChangeCallback {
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PageHistoryItemViewState.ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(PageHistoryActivity.this).inflate(R.layout.jarvis_debug_tool_page_history_listview_item, null);
                viewHolder = new PageHistoryItemViewState.ViewHolder(convertView);
                viewHolder.setStateChangeCallback(this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PageHistoryItemViewState.ViewHolder) convertView.getTag();
            }

            PageHistoryData.Item item = (PageHistoryData.Item) getItem(position);
            viewHolder.setData(item, position);

            return convertView;

        }

        @Override
        public void onStateChanged(boolean checked, int position) {
            PageHistoryData.Item item = mItemDataList.get(position);
            item.isOpen = checked;
            mAdapter.notifyDataSetChanged();
        }
    }
}
