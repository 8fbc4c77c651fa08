/*
 * Shows one tab per MainType and tracks which one is selected. Binding sets each tab's label and
 * marks the selected tab with its indicator. A tap on another tab moves the selection, rebinds
 * every row and then reports the new type and position to the listener.
 */
package com.lanvitor.android.sdk.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.sdk.camera.R;
import com.lanvitor.android.sdk.camera.enums.MainType;

import java.util.List;
import java.util.Map;

/** The type tabs; a tab's text comes from the type text map (key: the type's name), else the name. */
public class MainTypeAdapter extends RecyclerView.Adapter<MainTypeAdapter.ViewHolder> {
    public List<MainType> mMainTypeList;
    public Map<String, String> mTypeTextMap;
    /**
     * Starts at 0, so the first tab is selected before any tap.
     */
    public int mSelectedPosition;
    public OnMainTypeSelectedListener mListener;

    public MainTypeAdapter(List<MainType> mainTypeList, Map<String, String> typeTextMap) {
        mMainTypeList = mainTypeList;
        mTypeTextMap = typeTextMap;
    }

    public void setMainTypeSelectedListener(OnMainTypeSelectedListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_plugin, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final MainType type = mMainTypeList.get(position);
        // The map must be non-null here; a missing key falls back to the enum name.
        String text = mTypeTextMap.get(type.name());
        holder.txtName.setText(text == null ? type.name() : text);
        holder.txtName.setSelected(position == mSelectedPosition);
        holder.viewIndex.setVisibility(position == mSelectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing and does not notify the
                // listener.
                if (position == mSelectedPosition) return;
                mSelectedPosition = position;
                // Rebinding all rows clears the old tab's selected state and indicator. For
                // example, tapping tab 2 while tab 0 is selected rebinds both and reports position
                // 2.
                notifyDataSetChanged();
                if (mListener != null) mListener.onMainTypeSelected(type, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no tabs.
        return mMainTypeList == null ? 0 : mMainTypeList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public View viewIndex;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.tv_plugin_name);
            viewIndex = itemView.findViewById(R.id.v_top_index);
        }
    }

    public interface OnMainTypeSelectedListener {
        void onMainTypeSelected(MainType mainType, int position);
    }
}
