/*
 * RecyclerView adapter that shows one text row per given string. A tap on a row's text is
 * reported, with that row's adapter position, to one listener set after construction.
 */
package com.lanvitor.watchdog.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.watchdog.R;

import java.util.ArrayList;
import java.util.List;

public class MenuCheckedAdapter extends RecyclerView.Adapter<MenuCheckedAdapter.MenuItemViewHolder>{

    public List<String> items = new ArrayList<>();
    public MenuCheckedAdapter.OnItemClickListener onItemClickListener;

    public MenuCheckedAdapter(List<String> items) {
        // The caller's list is kept rather than rebuilt, so row i shows element i and matches the
        // caller's indexing.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(MenuCheckedAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(MenuCheckedAdapter.MenuItemViewHolder vh, int i) {
        vh.itemText.setText(items.get(i));
    }

    @Override
    public MenuCheckedAdapter.MenuItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.recy_menu_checked_item_layout, viewGroup,
                        false);
        MenuCheckedAdapter.MenuItemViewHolder viewHolder = new MenuCheckedAdapter.MenuItemViewHolder(view);
        return viewHolder;
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        public TextView itemText;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.tv_item_Menu);
            // The listener is set once per holder and reads the position at click time, so a
            // recycled holder reports the row it currently shows. getAdapterPosition can return
            // NO_POSITION (-1) while the adapter is updating.
            itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read on each click, so a listener set after holders
                    // exist still receives taps.
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(itemText, getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {

        void onClick(View view, int i);
    }
}
