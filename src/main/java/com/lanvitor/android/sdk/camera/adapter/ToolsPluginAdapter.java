/*
 * Shows the icons of tool plugins whose state is showing and passes taps on them to a listener.
 * mToolsList holds every tool and mShowingList only the visible ones. Both updateList and
 * notifyToolsChangeList rebuild the filtered list before notifyDataSetChanged, so the item count
 * and each bind read the same list.
 */
package com.lanvitor.android.sdk.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.sdk.camera.R;
import com.lanvitor.android.sdk.camera.plugin.ToolsPlugin;

import java.util.ArrayList;
import java.util.List;

public class ToolsPluginAdapter extends RecyclerView.Adapter<ToolsPluginAdapter.ViewHolder> {

    public List<ToolsPlugin> mToolsList;
    public OnToolsClickListener mListener;
    /**
     * This is the only list used for counting and binding; it starts empty, so the count is 0
     * before updateList is called.
     */
    public List<ToolsPlugin> mShowingList = new ArrayList<>();

    private void filterList() {
        // Clearing first keeps repeated calls from adding duplicates, and a null source list
        // leaves nothing to show.
        mShowingList.clear();
        if (mToolsList == null) {
            return;
        }
        for (ToolsPlugin toolsPlugin : mToolsList) {
            if (toolsPlugin.isShowing()) {
                mShowingList.add(toolsPlugin);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mShowingList.size();
    }

    /**
     * Call this after a tool's state changes in place, for example through hideTools or showTools,
     * since the filtered list does not follow those changes by itself.
     */
    public void notifyToolsChangeList() {
        filterList();
        notifyDataSetChanged();
    }

    public void setOnToolsClickListener(OnToolsClickListener listener) {
        mListener = listener;
    }

    public void updateList(List<ToolsPlugin> toolsList) {
        mToolsList = toolsList;
        filterList();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final int currentPosition = position;
        final ToolsPlugin toolsPlugin = mShowingList.get(position);
        // The state is checked again on bind, so a tool hidden after the last filter but before
        // this bind comes out gone.
        holder.itemView.setVisibility(toolsPlugin.isShowing()?View.VISIBLE:View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position given is an index into the filtered list, not into mToolsList.
                    mListener.onToolsClick(toolsPlugin, currentPosition);
                }
            }
        });
        holder.ivTool.setImageResource(toolsPlugin.getIconRes());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tools_plugin, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivTool;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivTool = itemView.findViewById(R.id.iv_tool);
        }
    }

    public interface OnToolsClickListener {
        void onToolsClick(ToolsPlugin toolsPlugin, int position);
    }
}
