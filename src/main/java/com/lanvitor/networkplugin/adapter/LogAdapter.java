/*
 * Shows captured HTTP records in a RecyclerView as collapsible groups keyed by baseUrl.
 * groupedData keeps every child record per baseUrl, while displayedData is the flat list actually
 * rendered: one title per group, followed by its children only while that title is expanded.
 * addData feeds both structures, and the title holder's click listener moves a group's children
 * into or out of displayedData. Binding reads displayedData by position, and tapping a child opens
 * a detail screen for that record. Each change to displayedData is followed by a RecyclerView
 * notification, so callers change it from the UI thread.
 */
package com.lanvitor.networkplugin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.networkplugin.R;
import com.lanvitor.networkplugin.activity.NetWorkDetailActivity;
import com.lanvitor.networkplugin.data.HttpVO;
import com.lanvitor.networkplugin.helper.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The key is the title's baseUrl and the value lists children in arrival order, including the
     * children of collapsed groups.
     */
    public Map<String, List<HttpVO>> groupedData = new HashMap<>();//所有数据
    /**
     * Each title sits directly before its visible children, so indices here are adapter positions.
     */
    public List<HttpVO> displayedData = new ArrayList<>();//展示的数据，包括Title和Child
    public LogAdapter(Context context) {
        this.context = context;
    }


    //添加数据，HttpVO[0]是标题，HttpVO[1]是内容，以baseUrl分组放入groupedData
    //若有新组，需要在displayedData增加一个Title，若该组是展开的，还需要增加一个Child
    public void addData(List<HttpVO> data) {
        // A list with fewer than two elements throws IndexOutOfBoundsException here.
        HttpVO title = data.get(0);
        HttpVO content = data.get(1);
        // A new group only adds its title to the display; its children appear once the title is
        // expanded.
        if (!hasGroup(data)) {
            displayedData.add(title);
        } else {
            int index = indexOfBaseUrl(title);
            if (index != -1) {
                HttpVO oldTitle = displayedData.get(index);
                if (oldTitle.isExpand()) {
                    // size is read before this record is appended to groupedData, so it counts
                    // only the children already shown; e.g. a title at 0 with children at 1 and 2
                    // gives 0 + 2 + 1 = 3, the slot right after the last child.
                    int size = groupedData.get(title.baseUrl).size();
                    displayedData.add(index + size + 1, content);
                }
            }
        }
        // Runs for new and existing groups alike, after the display insert, so the size used above
        // excludes the new record.
        if (groupedData.get(title.baseUrl) != null) {
            groupedData.get(title.baseUrl).add(content);
        } else {
            List<HttpVO> list = new ArrayList<>();
            list.add(content);
            groupedData.put(title.baseUrl, list);
        }
        // A full refresh, since the insert position above is not reported individually.
        notifyDataSetChanged();
    }

    //清除数据
    public void clearData() {
        // Both collections are cleared together, so the display never refers to a group missing
        // from groupedData.
        displayedData.clear();
        groupedData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return displayedData.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Yields TYPE_TITLE or TYPE_CONTENT from the item, which onCreateViewHolder maps to a
        // layout.
        return displayedData.get(position).type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any type other than TYPE_TITLE gets the child layout.
        if (viewType == HttpVO.TYPE_TITLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_net_parent, parent, false);
            return new ParentViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_net_child, parent, false);
            return new ChildViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HttpVO data=displayedData.get(position);
        if (holder instanceof ParentViewHolder) {
            String content = data.baseUrl;
            ParentViewHolder parentViewHolder = (ParentViewHolder) holder;
            parentViewHolder.titleText.setText(content);
            // The arrow points down when expanded and right when collapsed; the click handler's
            // notifyItemChanged rebinds the title so the arrow updates.
            if (data.isExpand()) {
                parentViewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
            } else {
                parentViewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right_black_24dp, 0);
            }
        } else if (holder instanceof ChildViewHolder) {
            // Shows the url with every occurrence of whatever Utils.formatURL returns for it
            // removed.
            String url = data.url.replace(Utils.formatURL(data.url), "");
            ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            childViewHolder.contentText.setText(url);
            // The tag holds the position stored in the record when its group was last expanded.
            childViewHolder.contentText.setTag(data.position);
            // Only GET is matched, case-insensitively; every other method gets the POST label and
            // the red background.
            if (data.method.equalsIgnoreCase("GET")) {
                childViewHolder.methodText.setText("GET");
                childViewHolder.methodText.setBackground(ContextCompat.getDrawable(context, R.drawable.tv_get_soild_blue_corner));
            } else {
                childViewHolder.methodText.setText("POST");
                childViewHolder.methodText.setBackground(ContextCompat.getDrawable(context, R.drawable.tv_post_soild_red_corner));
            }
            // The listener is set again on each bind so it captures the current record, which is
            // passed as the Serializable extra "netDetail".
            childViewHolder.buttonCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NetWorkDetailActivity.class);
                    intent.putExtra("netDetail", data);
                    context.startActivity(intent);
                }
            });

        }
    }

    //根据baseUrl获取该组在displayedData中所处的索引
    public final int indexOfBaseUrl(HttpVO parentData) {
        // Linear scan; the first match is the group's title, because a title is added to
        // displayedData before any of its children.
        for (int i = 0; i < displayedData.size(); i++) {
            if (parentData.baseUrl.equals(displayedData.get(i).baseUrl)) {
                return i;
            }
        }
        return -1;
    }

    //判断这条数据的baseUrl是否已经有了
    public final boolean hasGroup(List<HttpVO> datas) {
        // Scanning only displayedData is enough, because every group keeps its title there until
        // clearData.
        for (HttpVO httpVO : displayedData) {
            if (datas.get(0).baseUrl.equals(httpVO.baseUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 组标题
     */
    public class ParentViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public ParentViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    HttpVO parentData = displayedData.get(position);
                    boolean expand = parentData.isExpand();
                    parentData.setExpand(!expand);
                    List<HttpVO> contents = groupedData.get(parentData.baseUrl);
                    notifyItemChanged(position);
                    // expand holds the state before the toggle, so true means the group is being
                    // collapsed.
                    if (expand) {//已经展开，点击之后需要关闭
                        // Removes from the last child back to the first so the lower indices stay
                        // valid; e.g. a title at 4 with three children removes 7, then 6, then 5.
                        for (int i = contents.size(); i > 0; i--) {
                            displayedData.remove(position + i);
                            notifyItemRemoved(position + i);
                        }
                    } else {//展开
                        // Inserts the children in order right after the title and stores each
                        // child's list position, which onBindViewHolder later uses as the view
                        // tag; e.g. a title at 4 with two children places them at 5 and 6.
                        for (int i = 0; i < contents.size(); i++) {
                            int childPosition = position + 1 + i;
                            groupedData.get(parentData.baseUrl).get(i).position = childPosition;
                            displayedData.add(childPosition, groupedData.get(parentData.baseUrl).get(i));
                            notifyItemInserted(childPosition);
                        }
                    }
                }
            });
        }
    }

    /**
     * 内容
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;
        public TextView methodText;
        public TextView responseCodeText;
        /**
         * This card receives the click that opens the detail screen.
         */
        public CardView buttonCard;

        public ChildViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
            methodText = itemView.findViewById(R.id.tv_method);
            responseCodeText = itemView.findViewById(R.id.tv_response_code);
            buttonCard = itemView.findViewById(R.id.cv_btn);
        }
    }

}
