/*
 * A generic RecyclerView adapter that keeps its items in one list and leaves binding to the
 * holders. onBindViewHolder takes the item at a position and passes it, together with the adapter,
 * to the holder's onBind.
 */
package com.lanvitor.android.sdk.wallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *  adapter for RecyclerView
 */
public abstract class  BaseRecyclerViewAdapter<E, VH extends BaseRecyclerViewAdapter.BaseRecyclerViewHolder<E>> extends RecyclerView.Adapter<VH> {

    /**
     * getData returns this live list, so direct edits need a notify call before they show.
     */
    public final List<E> data = new ArrayList<>();

    public List<E> getData() {
        return this.data;
    }

    public E getItem(int position) {
        return data.get(position);
    }

    public void replaceAll(Collection<E> newData) {
        // A null collection is ignored and the current items stay as they are.
        if (newData != null) {
            data.clear();
            data.addAll(newData);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.onBind(getItem(position), this);
    }

    public final View inflateView(ViewGroup parent, @LayoutRes int layoutRes) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
    }

    public static abstract class BaseRecyclerViewHolder<E> extends RecyclerView.ViewHolder {
        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBind(E data, BaseRecyclerViewAdapter adapter);
    }
}
