/*
 * Shows saved props history entries in a RecyclerView, with each row showing the entry's time,
 * name, router, branch, version and props as JSON. Touching a row hands its entry to the holder's
 * DoubleClick. Whenever that callback receives an entry, it serializes it with fastjson, copies
 * the JSON to the clipboard and shows a toast. setData replaces the list and addData appends to
 * it.
 */
package com.lanvitor.android.sdk.naughty.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lanvitor.android.sdk.naughty.R;
import com.lanvitor.android.sdk.naughty.model.PropsHistory;
import com.lanvitor.android.sdk.naughty.util.ClipboardManagerUtil;
import com.lanvitor.android.sdk.naughty.util.DoubleClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PropsHistoryAdapter extends RecyclerView.Adapter<PropsHistoryAdapter.ViewHolder> {

    public final List<PropsHistory> mData = new ArrayList<>();

    public PropsHistoryAdapter() {
    }

    /**
     * Fills the list through setData as soon as the adapter is constructed.
     */
    public PropsHistoryAdapter(List<PropsHistory> data) {
        super();
        setData(data);
    }

    /**
     * Copies the given entries, so later changes to the caller's list do not reach the adapter.
     */
    public void setData(List<PropsHistory> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current entries without removing any, so an entry added twice is shown twice.
     */
    public void addData(List<PropsHistory> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A position outside the list is skipped, and the holder keeps whatever it showed before.
        if (position < 0 || position >= mData.size()) return;
        holder.bindData(mData.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.naughty_view_props_history_item, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder gets its own DoubleClick; the callback copies the entry it receives rather
         * than reading a field, so it always copies the entry that was emitted to it.
         */
        public DoubleClick mDoubleClick = new DoubleClick(new DoubleClick.Callback<PropsHistory>() {
            @Override
            public void pass(PropsHistory propsHistory) {
                ClipboardManagerUtil.setText(JSON.toJSONString(propsHistory));
                Toast.makeText(itemView.getContext(), "已复制到粘贴板", Toast.LENGTH_SHORT).show();
            }
        });
        /**
         * Caches findViewById results by id, one cache per row view.
         */
        public SparseArray<View> mCacheView = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A null lookup result is also cached, but SparseArray.get then returns null again, so the
         * lookup just repeats on the next call.
         */
        private View getView(@IdRes int id) {
            View view = mCacheView.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mCacheView.put(id, view);
            }
            return view;
        }

        /**
         * Each bind replaces the touch listener, so a touch always emits the entry currently
         * shown; the timestamp is read as epoch milliseconds and formatted as year-month-day
         * hours:minutes:seconds in the default time zone.
         */
        public void bindData(final PropsHistory propsHistory) {

            getView(R.id.rv_container).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN reaches mDoubleClick, and returning true consumes every
                    // touch event, so the container's own click handling never sees them.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mDoubleClick.emit(propsHistory);
                    }
                    return true;
                }
            });

            ((TextView) getView(R.id.tv_timestamp_value))
                    .setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                            .format(new Date(propsHistory.getTimestamp())));
            ((TextView) getView(R.id.tv_name_value)).setText(propsHistory.getName());
            ((TextView) getView(R.id.tv_router_value)).setText(propsHistory.getRouter());
            ((TextView) getView(R.id.tv_branch_value)).setText(propsHistory.getBranch());
            ((TextView) getView(R.id.tv_version_value)).setText(propsHistory.getVersion());
            ((TextView) getView(R.id.tv_props_value)).setText(JSON.toJSONString(propsHistory.getProps()));
        }
    }
}
