/*
 * Shows camera plugins by name in a RecyclerView and keeps one selected row, drawn with its
 * indicator visible and bold text while the other rows are plain. The selected position starts at
 * 0 and goes back to 0 on updateData. The holder showing that position is remembered at bind time,
 * so a click can unselect it directly, select the clicked holder and then tell the listener. Item
 * width comes from the first inflated layout, but with four or fewer plugins each item gets an
 * even share of the screen width instead.
 */
package com.lanvitor.android.sdk.camera.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.sdk.camera.R;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;

import java.util.List;

public class CameraPluginAdapter extends RecyclerView.Adapter<CameraPluginAdapter.ViewHolder> {
    public OnPluginSelectedListener mListener;
    public List<CameraPlugin> mCameraPluginList;
    public Context mContext;
    public ViewHolder mSelectedHolder;
    public int mSelectedPosition = 0;
    /**
     * -1 means the layout width has not been read yet; onCreateViewHolder fills it in once.
     */
    public int mItemOriginalWidth = -1;

    /**
     * Both binding and clicking go through this method, so a row looks the same whether it was
     * selected on bind or by a tap.
     */
    private void selectedHolder(ViewHolder holder, boolean isSelected) {
        holder.txtPluginName.setSelected(isSelected);
        holder.viewIndex.setVisibility(isSelected?View.VISIBLE:View.GONE);
        holder.txtPluginName.setTypeface(isSelected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public int getItemCount() {
        return mCameraPluginList == null ? 0 : mCameraPluginList.size();
    }

    public void setOnPluginSelectedListener(OnPluginSelectedListener listener) {
        mListener = listener;
    }

    public void updateData(List<CameraPlugin> cameraPlugins) {
        mCameraPluginList = cameraPlugins;
        // The first plugin becomes selected again, and the old holder is dropped until a bind sets
        // a new one.
        mSelectedPosition = 0;
        mSelectedHolder = null;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        selectedHolder(holder, position == mSelectedPosition);
        int itemWidth = mItemOriginalWidth;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // With few plugins, spread the items evenly across the screen width
        if (mCameraPluginList.size() <= 4) {
            // The screen is divided before the margins are subtracted, e.g. 1080 px wide, 3
            // plugins and 8 px margins give 1080 / 3 - 8 - 8 = 344 px. An empty list never reaches
            // this point, because getItemCount returns 0 and nothing is bound.
            itemWidth = mContext.getResources().getDisplayMetrics().widthPixels
                    / mCameraPluginList.size() - layoutParams.leftMargin - layoutParams.rightMargin;
        }
        // setLayoutParams requests a new layout, so it is only called when the width really
        // changes.
        if (itemWidth != layoutParams.width) {
            layoutParams.width = itemWidth;
            holder.itemView.setLayoutParams(layoutParams);
        }
        // The selected holder is captured at bind time, because after updateData or recycling the
        // stored holder may be missing or may show another row.
        if (mSelectedPosition == position) {
            mSelectedHolder = holder;
        }
        final CameraPlugin cameraPlugin = mCameraPluginList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row that is already selected does nothing; position is the value
                // captured when this row was bound.
                if (position != mSelectedPosition) {
                    mSelectedPosition = position;
                    if (mSelectedHolder != null) {
                        selectedHolder(mSelectedHolder, false);
                    }
                    selectedHolder(holder, true);
                    mSelectedHolder = holder;
                    if (mListener != null) {
                        mListener.onPluginSelected(cameraPlugin, position);
                    }
                }
            }
        });
        holder.txtPluginName.setText(cameraPlugin.getPluginName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_camera_plugin, parent, false);
        // Only the first created holder is read, so every item is taken to share that layout's
        // width.
        if (mItemOriginalWidth == -1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            mItemOriginalWidth = layoutParams.width;
        }
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtPluginName;
        public View viewIndex;

        public ViewHolder(View itemView) {
            super(itemView);
            txtPluginName = (TextView) itemView.findViewById(R.id.tv_plugin_name);
            viewIndex = itemView.findViewById(R.id.v_top_index);
        }
    }

    public interface OnPluginSelectedListener {
        void onPluginSelected(CameraPlugin cameraPlugin, int position);
    }
}
