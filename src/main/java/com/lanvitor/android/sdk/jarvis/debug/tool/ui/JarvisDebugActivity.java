/*
 * Shows a debug menu of five tools, each of which opens its own screen. initData fills two
 * parallel lists in the same order: one of icon and title resources and one of click handlers.
 * initView gives the first list to a list adapter and registers the activity as the item-click
 * listener, which runs the handler at the clicked position. The navigation bar's left button acts
 * as back. The data must be built before the view, because the adapter is handed the list when it
 * is created.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.bundlemanager.ManagerActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.common.JarvisNavigationBar;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.containerinfo.ContainerInfoActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.openpage.OpenPageActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.pagehistory.PageHistoryActivity;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.router.RouterListActivity;

import java.util.ArrayList;
import java.util.List;

public class JarvisDebugActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
      JarvisNavigationBar.JarivsNavigationBarClickListener {

    /**
     * Display data for each row; index i here pairs with index i of mOnClickList.
     */
    public List<ItemData> mDataList;
    /**
     * Actions for each row, kept at the same length and in the same order as mDataList so that a
     * row's position selects its handler.
     */
    public List<View.OnClickListener> mOnClickList;

    /**
     * Adapter over the menu rows that reuses recycled row views.
     */
    public static class MyAdapter extends BaseAdapter {

        public Context context;
        public List<ItemData> datas;

        private MyAdapter(Context context, List<ItemData> datas) {
            this.context = context;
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
            ItemData data = (ItemData) getItem(position);
            ViewHolder viewHolder;
            // Inflates the row and looks up its children only for a new row; a recycled row
            // already carries its ViewHolder as its tag.
            if (convertView == null) {
                // Inflated with a null parent, so the item root's layout params are not resolved
                // against the ListView.
                convertView = LayoutInflater.from(context).inflate(R.layout.jarvis_listview_item_debug, null);
                viewHolder = new ViewHolder();
                viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(viewHolder);
            } else {
                //缓存
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both fields are resource IDs, so these calls resolve them to a drawable and a
            // string.
            viewHolder.ivIcon.setImageResource(data.iconId);
            viewHolder.tvTitle.setText(data.titleId);
            return convertView;
        }

        public class ViewHolder {
            public ImageView ivIcon;
            public TextView tvTitle;
        }
    }

    /**
     * Resource IDs for one menu row: an icon drawable and a title string.
     */
    public static class ItemData {
        public int iconId;
        public int titleId;

        private ItemData(int iconId, int titleId) {
            this.iconId = iconId;
            this.titleId = titleId;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the list and the navigation bar by ID.
        setContentView(R.layout.jarvis_activity_debug);
        initData();
        initView();
    }

    /**
     * To add a row, append an ItemData and its handler together; if either is missing, taps at
     * that position run the wrong handler or fail to find one.
     */
    private void initData() {
        mDataList = new ArrayList<>();
        mOnClickList = new ArrayList<>();

        mDataList.add(new ItemData(R.drawable.icon_open_page_jarvis, R.string.jarvis_debug_title_open_page));
        mOnClickList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenPageActivity.startActivity(JarvisDebugActivity.this);
            }
        });

        mDataList.add(new ItemData(R.drawable.icon_bundle_manager_jarvis, R.string.jarvis_debug_title_bundle_manager));
        mOnClickList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerActivity.startActivity(JarvisDebugActivity.this);
            }
        });

        mDataList.add(new ItemData(R.drawable.icon_page_history_jarvis, R.string.jarvis_debug_title_page_history));
        mOnClickList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageHistoryActivity.startActivity(JarvisDebugActivity.this);
            }
        });

        mDataList.add(new ItemData(R.drawable.icon_container_info_jarvis, R.string.jarvis_debug_title_container_info));
        mOnClickList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerInfoActivity.startActivity(JarvisDebugActivity.this);
            }
        });

        mDataList.add(new ItemData(R.drawable.icon_router_list_jarvis, R.string.jarvis_debug_title_router_list));
        mOnClickList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterListActivity.startActivity(JarvisDebugActivity.this);
            }
        });
    }

    private void initView() {
        ListView lv = (ListView) findViewById(R.id.lv);
        // The adapter receives the same mDataList instance, not a copy.
        lv.setAdapter(new MyAdapter(this, mDataList));
        lv.setOnItemClickListener(this);

        JarvisNavigationBar navigationBar = (JarvisNavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setClickListener(this);
    }

    /**
     * Static launcher; FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an activity,
     * such as an application context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, JarvisDebugActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the handler by position in the parallel list; for example, tapping the third
        // row (position 2) runs the page-history launcher.
        mOnClickList.get(position).onClick(view);
    }

    @Override
    public void onNavigationBarClick(JarvisNavigationBar.NavigationBarTag tag) {
        // Only the left button is handled; other tags are ignored.
        if (tag == JarvisNavigationBar.NavigationBarTag.LEFT) {
            onBackPressed();
        }
    }
}
