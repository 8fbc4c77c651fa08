/*
 * RecyclerView adapter with one two-line row per PluginInfo, using the platform simple_list_item_2
 * layout. The first line is the name with a normal or abnormal suffix, colored green or red by
 * attached; the second joins the plugin's messages with line breaks. addData appends and refreshes
 * the whole list.
 */
package com.lanvitor.android.nirvana.plugin.test_push.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.nirvana.plugin.test_push.data.MessageInfo;
import com.lanvitor.android.nirvana.plugin.test_push.data.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置检查结果：每个插件一行，名称 + 提示
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    /**
     * addData only appends, so passing the same results twice shows them twice.
     */
    public final List<PluginInfo> pluginInfos = new ArrayList<>();

    public void addData(List<PluginInfo> data) {
        pluginInfos.addAll(data);
        // notifyDataSetChanged rebinds every row, not only the appended ones.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PluginInfo info = pluginInfos.get(position);
        holder.name.setText(info.name + (info.attached ? "：正常" : "：异常"));
        // Color.rgb(0, 128, 0) gives a darker green than Color.GREEN, for readability on a light
        // row.
        holder.name.setTextColor(info.attached ? Color.rgb(0, 128, 0) : Color.RED);
        StringBuilder messages = new StringBuilder();
        for (MessageInfo message : info.messageInfos) {
            // A newline is prefixed only once the builder has text, so messages "a" and "b" give
            // "a\nb"; an empty list leaves the second line blank.
            messages.append(messages.length() > 0 ? "\n" : "").append(message.message);
        }
        holder.messages.setText(messages);
    }

    @Override
    public int getItemCount() {
        return pluginInfos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView messages;

        public ViewHolder(View itemView) {
            super(itemView);
            // text1 and text2 are the ids of the two TextViews in simple_list_item_2.
            name = itemView.findViewById(android.R.id.text1);
            messages = itemView.findViewById(android.R.id.text2);
        }
    }
}
