/*
 * Binds a list of Option items to rows that show each item's text and a check mark, both coloured
 * with primaryColor when the option is selected. The adapter is the click listener for every row.
 * onBindViewHolder stores the row position in the view's tag, and onClick reads it back and
 * forwards the view and position to the OnItemClickListener set by the caller.
 */
package com.lanvitor.android.jarvis.webview.navigation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.jarvis.webview.navigation.R;
import com.lanvitor.android.jarvis.webview.navigation.parser.model.NavigationConfig.CenterMode.Option;
import com.lanvitor.android.jarvis.webview.navigation.util.ScreenUtil;

import java.util.List;

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.VH> implements View.OnClickListener {

    public List<Option> items;
    public int primaryColor;
    public OnItemClickListener mOnItemClickListener = null;

    public SelectAdapter(List<Option> items, @ColorInt int primaryColor) {
        this.items = items;
        this.primaryColor = primaryColor;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag holds the position from the row's last bind.
            int position = (int) v.getTag();
            mOnItemClickListener.onItemClick(v, position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.name.setText(items.get(position).getText());

        // The check drawable is loaded on each bind. Selected rows show a version tinted with
        // primaryColor; unselected rows keep the plain one but hide it with INVISIBLE, so the row
        // layout does not shift.
        Drawable checkImage = ContextCompat.getDrawable(holder.context, R.drawable.jarvis_webview_navigation_check);
        Drawable checkTintDrawable = ScreenUtil.getTintDrawable(checkImage, primaryColor);
        if (items.get(position).isSelect()) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setImageDrawable(checkTintDrawable);
            holder.name.setTextColor(primaryColor);
        } else {
            holder.check.setVisibility(View.INVISIBLE);
            holder.check.setImageDrawable(checkImage);
            // Unselected text uses this fixed dark colour instead of primaryColor.
            holder.name.setTextColor(Color.parseColor("#1B1C33"));
        }
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.jarvis_webview_navigation_select_item, parent, false);
        // One listener serves all rows, because the position comes from the tag rather than the
        // holder.
        itemView.setOnClickListener(this);
        return new VH(itemView);
    }

    /**
     * Holds the row's context and its text and check views, looked up once per created row.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public final Context context;
        public final TextView name;
        public final ImageView check;

        public VH(View itemView) {
            super(itemView);
            context = itemView.getContext();
            name = itemView.findViewById(R.id.jarvis_webview_navigation_select_item_text);
            check = itemView.findViewById(R.id.jarvis_webview_navigation_select_item_check);
        }
    }
}
