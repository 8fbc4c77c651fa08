/*
 * Base for a one-list selector with a letter side bar. The constructor inflates the layout and
 * calls initView, then subclasses call setListView to bind an adapter whose item clicks reach
 * onLevelOneClicked. Touching a letter scrolls the list to that letter's section, shifted past any
 * header views.
 */
package com.lanvitor.android.widgets.fullScreenSelector.view.selector;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.lanvitor.android.widgets.fullScreenSelector.R;
import com.lanvitor.android.widgets.fullScreenSelector.adapter.AbstractSelectAdapter;
import com.lanvitor.android.widgets.fullScreenSelector.listener.OnItemClickListener;
import com.lanvitor.android.widgets.fullScreenSelector.select.Select;
import com.lanvitor.android.widgets.fullScreenSelector.view.LetterSideBar;

import java.util.List;

public abstract class OneLevelSelector<K, V, T> extends AbstractLevelSelector<K, V> {
    public View levelOneView;

    public ListView levelOneListView;

    public AbstractSelectAdapter levelOneAdapter;

    public LetterSideBar letterSideBar;

    public List<T> levelOneList;

    @Override
    public void initView() {
        // levelOneView is assigned and added by the constructor before this call.
        levelOneListView = (ListView) levelOneView.findViewById(R.id.lv_one);
        letterSideBar = (LetterSideBar) findViewById(R.id.sidebar);

        letterSideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used; a position of -1 leaves
                // the list where it is.
                int position = levelOneAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // The header count is added only while the shifted position stays below the
                    // list's item count, headers included. For example, one header and a section
                    // at 5 of 20 items selects row 6.
                    if (position + levelOneListView.getHeaderViewsCount() < levelOneListView.getCount()) {
                        position += levelOneListView.getHeaderViewsCount();
                    }
                    levelOneListView.setSelection(position);
                }
            }
        });
    }

    public abstract void onLevelOneClicked(K obj);

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onShow() {
        // Redraws the rows against the current data each time the view is shown.
        levelOneAdapter.notifyDataSetChanged();
    }

    public void setHeaders(View levelOneHeader) {
        // The adapter is detached while the header is added and then set again, because on older
        // Android versions a header cannot be added once an adapter is set.
        levelOneListView.setAdapter(null);
        if (levelOneHeader != null) {
            levelOneListView.addHeaderView(levelOneHeader);
        }
        levelOneListView.setAdapter(levelOneAdapter);
    }

    public void setListView(List<T> levelOneList, AbstractSelectAdapter levelOneAdapter) {
        this.levelOneList = levelOneList;
        this.levelOneAdapter = levelOneAdapter;

        // The adapter gets the shared Select, and item clicks are forwarded to the subclass's
        // onLevelOneClicked.
        this.levelOneAdapter.setSelect(select);
        this.levelOneAdapter.setOnItemClickedListener(new OnItemClickListener<K>() {
            @Override
            public void onItemClicked(K obj) {
                onLevelOneClicked(obj);
            }
        });

        levelOneListView.setAdapter(this.levelOneAdapter);
    }

    public OneLevelSelector(Context context, Select select) {
        super(context, 0, select);

        // Inflated and added before initView, which looks up the list in levelOneView and finds
        // the side bar through this view.
        levelOneView = inflater.inflate(R.layout.carselector_view_one_level_selector, null);
        addView(levelOneView);

        initView();
    }
}
