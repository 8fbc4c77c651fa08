/*
 * Shows every router module and method in a list and lets the user search it. Typing only marks
 * the keyword as stale; pressing search, next or previous recomputes which method rows match and
 * resets the cursor. Next and previous then move the cursor to the following match, mark that
 * single item selected, and scroll to it. The activity, the cursor and the adapter all share the
 * same item objects, so flags set on them show up once the adapter is notified.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.common.JarvisNavigationBar;

import java.util.List;

public class RouterListActivity extends AppCompatActivity implements JarvisNavigationBar.JarivsNavigationBarClickListener, View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    public JarvisNavigationBar mNavigationBar;
    public EditText mEtInput;
    public TextView mTvNext;
    public TextView mTvPrevious;
    public ListView mLv;

    public MyAdapter mAdapter;
    public List<RouterData.Item> mItemDataList;
    public RouterItemCursor mItemCursor;
    /**
     * Set on every text edit and on resume, and cleared just before a recompute, so repeated next
     * presses with unchanged text continue from the current match instead of restarting.
     */
    public boolean needUpdateKeyword;


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RouterListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jarvis_activity_router_list);
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the match highlights each time the screen comes back to the front, using the
        // text currently in the input.
        updateHistory();
    }

    private void initData() {
        mItemDataList = RouterManager.getRouterDataList();
        mItemCursor = new RouterItemCursor(mItemDataList);
    }

    private void initView() {
        mNavigationBar = (JarvisNavigationBar) findViewById(R.id.navigation_bar);
        mEtInput = (EditText) findViewById(R.id.et_find);
        mTvNext = (TextView) findViewById(R.id.tv_next);
        mTvPrevious = (TextView) findViewById(R.id.tv_previous);
        mLv = (ListView) findViewById(R.id.lv);

        mTvPrevious.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mEtInput.addTextChangedListener(this);
        mEtInput.setOnEditorActionListener(this);
        mNavigationBar.setClickListener(this);

        mAdapter = new MyAdapter();
        mLv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        if(view == mTvNext){
            if(needUpdateKeyword){
                needUpdateKeyword = false;
                updateKeyword();
            }
            // A stale keyword is applied first, which resets the cursor, so the search then begins
            // from the top of the list.
            selectListItem(mItemCursor.moveToNext());
        }else if(view == mTvPrevious){
            if(needUpdateKeyword){
                needUpdateKeyword = false;
                updateKeyword();
            }
            selectListItem(mItemCursor.moveToPrevious());
        }
    }

    /**
     * An index of -1 means no match and leaves the current selection and scroll position as they
     * are; otherwise exactly one item ends up selected.
     */
    private void selectListItem(int index) {
        if (index != -1) {
            for (RouterData.Item item : mItemDataList) {
                item.isSelected = false;
            }
            mItemDataList.get(index).isSelected = true;
            mLv.smoothScrollToPosition(index);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The flag stays true after this recompute, so the first next or previous press afterwards
     * recomputes again and restarts from the list edge.
     */
    private void updateHistory(){
        needUpdateKeyword = true;
        updateKeyword();
    }

    private void updateKeyword() {
        String keyword = mEtInput.getText().toString();
        mItemCursor.updateKeyword(keyword);
        for (RouterData.Item item : mItemDataList) {
            // Only the match flags are recomputed here; selection flags stay until the next
            // successful move clears them.
            item.isMatch = mItemCursor.compareLike(item, keyword);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNavigationBarClick(JarvisNavigationBar.NavigationBarTag tag) {
        if (tag == JarvisNavigationBar.NavigationBarTag.LEFT) {
            onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        needUpdateKeyword = true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if(needUpdateKeyword){
                needUpdateKeyword = false;
                updateKeyword();
            }
        }
        // Returning false lets the input field carry on with its default handling of the action.
        return false;
    }

    public class MyAdapter extends BaseAdapter {
        private MyAdapter() {
        }

        @Override
        public int getCount() {
            return mItemDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return mItemDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                // Rows are inflated once and reused; the holder keeps the looked-up views in the
                // tag, so recycled rows skip the findViewById calls.
                view = LayoutInflater.from(RouterListActivity.this).inflate(R.layout.jarvis_router_protocol_item, null);
                viewHolder = new ViewHolder();
                viewHolder.flModuleName = (LinearLayout) view.findViewById(R.id.jarvis_router_protocol_item_ll_module_name);
                viewHolder.tvModuleName = (TextView) view.findViewById(R.id.jarvis_router_protocol_item_tv_module_name);
                viewHolder.tvProtocol = (TextView) view.findViewById(R.id.jarvis_router_protocol_item_tv_protocol);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            RouterData.Item item = (RouterData.Item) getItem(i);
            // Every row view contains both the module header and the protocol text, so each branch
            // sets both visibilities. Otherwise a recycled row would show leftovers from the item
            // it last displayed.
            if (item instanceof RouterData.ModuleItem) {
                viewHolder.flModuleName.setVisibility(View.VISIBLE);
                viewHolder.tvModuleName.setText(item.moduleName);
                viewHolder.tvProtocol.setVisibility(View.GONE);
            } else if (item instanceof RouterData.MethodItem) {
                viewHolder.flModuleName.setVisibility(View.GONE);
                viewHolder.tvProtocol.setVisibility(View.VISIBLE);
                viewHolder.tvProtocol.setText(((RouterData.MethodItem) item).protocol());
            }
            // The background is reset on every bind, not only for matches, so a reused row never
            // keeps a highlight from another item.
            int bg = R.color.jarvis_debug_color_TRANSFORM;
            if (item.isMatch) {
                bg = R.color.jarvis_debug_color_FFDCDC;
            }
            view.setBackgroundResource(bg);
            // The selected row blinks with the alpha animation. Other rows clear theirs because
            // the view may have been animated while it showed a different item.
            if (item.isSelected) {
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.alpha);
                view.startAnimation(animation);
            } else {
                view.clearAnimation();
            }
            return view;
        }

        public class ViewHolder {
            public LinearLayout flModuleName;
            public TextView tvModuleName;
            public TextView tvProtocol;
        }
    }
}
