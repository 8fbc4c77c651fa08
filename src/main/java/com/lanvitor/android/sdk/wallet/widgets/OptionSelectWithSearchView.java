/*
 * A SubmitableView showing a classified list with an index side bar and a keyword search.
 * setFullItems fills allItems. Typing filters allItems into cloned items with one entry per label
 * under a single catalog heading that states the match count. Clearing the keyword restores the
 * full list. Tapping a row hides the keyboard and hands the item to the OnCommitListener, since
 * submit does nothing. When shown with an empty allItems list, onShow runs loadDataTask if one is
 * set.
 */
package com.lanvitor.android.sdk.wallet.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.adapter.AbstractClassifiedListAdapter;
import com.lanvitor.android.sdk.wallet.api.model.ClassifiedItem;
import com.lanvitor.android.sdk.wallet.api.model.Option;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;
import com.lanvitor.widgets.lettersidebar.IndexSideBar;
import com.lanvitor.widgets.niuxlistview.NiuXListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 带有搜索框的可选择列表
 */

public class OptionSelectWithSearchView implements SubmitableView {
    public Context mContext;
    /**
     * Passed to the adapter at construction. setFullItems refills this same list in place rather
     * than replacing it.
     */
    public final List<ClassifiedItem> allItems = new ArrayList<>();
    public View view;
    public EditText et_keyword;
    public NiuXListView listView;
    public IndexSideBar sideBar;
    public View emptyTips;
    public AbstractClassifiedListAdapter mAdapter;
    /**
     * Controls the side bar only while the keyword is empty; a non-empty keyword always hides it.
     */
    public boolean showSideBar = true;
    public View searchBar;
    public OnCommitListener mOnCommitListener;
    public Runnable loadDataTask;

    public void setLoadDataTask(Runnable loadDataTask) {
        this.loadDataTask = loadDataTask;
    }

    public interface OnCommitListener {
        void onCommit(Option option);
    }

    public void setShowSideBar(boolean showSideBar) {
        this.showSideBar = showSideBar;
        // Applies at once to the bar, as well as setting the flag read when the keyword is
        // cleared.
        if (showSideBar) {
            sideBar.setVisibility(View.VISIBLE);
        } else {
            sideBar.setVisibility(View.GONE);
        }
    }


    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token is null while the field is not attached to a window, and then nothing is
        // hidden.
        if (et_keyword.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0);
        }
    }

    public OptionSelectWithSearchView(Context context) {
        this.mContext = context;
        initView();
    }


    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.walletsdk_view_option_select_with_search, null);
        emptyTips = view.findViewById(R.id.empty);
        sideBar = (IndexSideBar) view.findViewById(R.id.sidebar);
        listView = (NiuXListView) view.findViewById(android.R.id.list);

        searchBar = LayoutInflater.from(mContext).inflate(R.layout.walletsdk_view_option_select_with_search_header, null);
        // The header sits above the rows, so any row position passed to setSelection must add
        // getHeaderViewsCount.
        listView.addHeaderView(searchBar);

        listView.setShowRefreshTime(false);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        mAdapter = new AbstractClassifiedListAdapter<ClassifiedItem>(mContext, allItems) {

            @Override
            public void onItemClick(View itemView, ClassifiedItem clickedItem) {
                // The adapter's own click handling runs first, then the keyboard is hidden and the
                // item is committed.
                super.onItemClick(itemView, clickedItem);
                hideKeyBoard();
                if (mOnCommitListener != null) {
                    mOnCommitListener.onCommit(clickedItem);
                }
            }

            @Override
            public List<ClassifiedItem<ClassifiedItem>> initClassifiedItemList(List itemDataList) {
                return itemDataList;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden as soon as a finger starts dragging the list.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    hideKeyBoard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        sideBar.setOnSelectIndexItemListener(new IndexSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(index.charAt(0));
                if (position != -1) {
                    listView.setSelection(position + listView.getHeaderViewsCount());
                } else if ("#".equals(index)) {
                    listView.setSelection(listView.getHeaderViewsCount());
                }
            }
        });

        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
            }
        });
        et_keyword = (EditText) view.findViewById(R.id.et_keyword);
        CommonUtils.connectEditTextAndClearButton(et_keyword, view.findViewById(R.id.iv_clear));
        et_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //按关键字过滤列表
                if (s.length() == 0) {
                    // With an empty keyword the full list returns, and the bar does too only if
                    // showSideBar is set.
                    if (showSideBar) {
                        sideBar.setVisibility(View.VISIBLE);
                    }
                    updateDisplayItems(allItems);
                } else {
                    sideBar.setVisibility(View.GONE);
                    List<ClassifiedItem> items = new ArrayList<>();
                    // Matching is a case-insensitive substring test on each item's keyword, and
                    // items with a blank keyword never match. existLabels keeps only the first
                    // match per label. Matches are cloned so that setting their catalog leaves the
                    // entries in allItems untouched.
                    String keyword = s.toString().toLowerCase();
                    Set<String> existLabels = new HashSet<>();
                    for (ClassifiedItem o : allItems) {
                        if (StringUtils.isBlank(o.getKeyword()) || existLabels.contains(o.getLabel())) {
                            continue;
                        }

                        if (o.getKeyword().toLowerCase().contains(keyword)) {
                            existLabels.add(o.getLabel());
                            items.add((ClassifiedItem) o.clone());
                        }
                    }
                    int totalSize = items.size();
                    for (ClassifiedItem item : items) {
                        // Every match gets the same catalog text carrying the total count, so all
                        // results share one heading; e.g. three matches each carry 3.
                        item.setCatalog(String.format("共找到%d个", totalSize));
                    }
                    updateDisplayItems(items);
                }
            }
        });
    }

    @Override public boolean isCanSubmit() {
        return true;
    }

    @Override public View getView() {
        return view;
    }

    @Override public void onHide() {
        hideKeyBoard();
    }

    @Override public void onShow() {
        // Loading runs only while the full list is empty, so reopening after data has arrived does
        // not reload.
        if (allItems.isEmpty() && loadDataTask != null) {
            loadDataTask.run();
        }
    }

    /**
     * Deliberately empty: the choice is delivered through OnCommitListener.onCommit instead.
     */
    @Override public void submit() {

    }


    public void setOnCommitListener(OnCommitListener l) {
        this.mOnCommitListener = l;
    }


    public void removeSearchBar() {
        listView.removeHeaderView(searchBar);
    }

    public void updateDisplayItems(List<ClassifiedItem> classifiedItems) {
        mAdapter.updateListView(classifiedItems);
        // The empty tip appears only when a filter left no rows while the full list has items. An
        // empty full list shows no tip.
        if (classifiedItems.isEmpty() && !allItems.isEmpty()) {
            emptyTips.setVisibility(View.VISIBLE);
        } else {
            emptyTips.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the whole new list regardless of any keyword currently typed. The empty tip is not
     * updated here.
     */
    public void setFullItems(List<ClassifiedItem> fullItems) {
        allItems.clear();
        allItems.addAll(fullItems);
        mAdapter.updateListView(allItems);
    }
}
