/*
 * RecyclerView adapter that shows MenuItem entries as an icon and a title. setDatas copies the
 * given list into the adapter's own list and refreshes it. A click reports the holder's current
 * position to one OnItemClickListener, and callers turn that position into an id with getMenuId.
 * Icons come from a resource id when it is nonzero, and otherwise from the optional image loader
 * by URL.
 */
package com.lanvitor.android.jarvis.webview.bridge.widget.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.jarvis.webview.R;
import com.lanvitor.android.jarvis.webview.bridge.model.MenuItem;
import com.lanvitor.android.jarvis.webview.bridge.widget.UIDelegate;

import java.util.ArrayList;
import java.util.List;

public final class MoreMenuAdapter extends RecyclerView.Adapter<MoreMenuAdapter.MenuItemViewHolder> {

    /**
     * The adapter's own list: setDatas clears and refills it, leaving the caller's list untouched.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    private UIDelegate.LoadImageListener imageLoader;
    private Context context;
    private OnItemClickListener itemClickListener;

    public MoreMenuAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    /**
     * Returns -1 for any position outside the list, including a negative unbound position.
     */
    public int getMenuId(int atPosition) {
        if (atPosition >= 0 && menuItems.size() > atPosition) {
            return menuItems.get(atPosition).getId();
        }
        return -1;
    }

    public void setDatas(List<MenuItem> itemList) {
        // A null list just empties the adapter.
        menuItems.clear();
        if (itemList != null)
            menuItems.addAll(itemList);
        notifyDataSetChanged();
    }

    public void setLoadImageListener(UIDelegate.LoadImageListener imgLoader) {
        imageLoader = imgLoader;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.jarvis_webview_item_more, parent, false);
        final MenuItemViewHolder holder = new MenuItemViewHolder(itemView);
        // The listener field and the position are both read at click time, so a recycled holder
        // reports its current position, and a listener set later also reaches existing holders.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {
        MenuItem item = menuItems.get(position);
        holder.title.setText(item.getText());
        // With icon res 0 and no loader, the icon is left unchanged and keeps whatever a recycled
        // view last showed.
        if (item.getIconRes() != 0) {
            holder.icon.setImageResource(item.getIconRes());
        } else if (imageLoader != null) {
            imageLoader.loadImage(holder.icon, item.getIconUrl());
        }
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.tv);
        }

    }
}
