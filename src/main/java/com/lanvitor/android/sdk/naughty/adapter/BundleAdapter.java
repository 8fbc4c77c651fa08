/*
 * Shows bundle rows in a RecyclerView and offers a case-insensitive search by name.
 * mAllBundleModels holds the full list given to setItems, and mBundleModels holds the rows on
 * screen. The Filter builds a new display list from the full one on a background thread, and
 * publishResults swaps that list in. Position 0 is drawn as a light-gray header with no action;
 * every other row gets an alternating shade and a button that opens BundleDetailActivity for that
 * bundle's name.
 */
package com.lanvitor.android.sdk.naughty.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.sdk.naughty.R;
import com.lanvitor.android.sdk.naughty.activity.BundleDetailActivity;
import com.lanvitor.android.sdk.naughty.model.BundleModel;

import java.util.ArrayList;
import java.util.List;

public class BundleAdapter extends RecyclerView.Adapter<BundleAdapter.ViewHolder> implements Filterable {

    /**
     * Source list for filtering; only setItems changes its contents.
     */
    public List<BundleModel> mAllBundleModels = new ArrayList<>(10);
    /**
     * Display list; publishResults replaces it with the filter's own list, so after a search it is
     * a different object from the one setItems filled.
     */
    public List<BundleModel> mBundleModels = new ArrayList<>(10);
    /**
     * The two alternating row shades, read once from resources.
     */
    public int gray1, gray2;

    public BundleAdapter(Context context) {
        gray1 = ContextCompat.getColor(context, R.color.naughty_item_gray1);
        gray2 = ContextCompat.getColor(context, R.color.naughty_item_gray2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Unlike the search branch, this branch adds no header model, so position 0 shows
                // the first entry of mAllBundleModels with the header styling.
                if (TextUtils.isEmpty(constraint)) {
                    // a copy, so that setItems does not clear the source list
                    results.count = mAllBundleModels.size();
                    results.values = new ArrayList<>(mAllBundleModels);
                } else {

                    final List<BundleModel> models = new ArrayList<>();
                    // Both sides are lower-cased so the match ignores case; for example, the query
                    // "Home" becomes "home" and matches the name "myhomepage".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mAllBundleModels.size(); i++) {
                        final BundleModel bundleModel = mAllBundleModels.get(i);
                        if (bundleModel.getName()
                                .toLowerCase()
                                .contains(constraint.toString())) {
                            models.add(bundleModel);
                        }
                    }
                    // A header model holding column titles goes in front of the matches, because
                    // onBindViewHolder styles position 0 as the header; with no matches, the
                    // result is this one row and count is 1.
                    final BundleModel bundleModel = new BundleModel();
                    bundleModel.setName("模块名称");
                    bundleModel.setVersion("当前版本");
                    bundleModel.setNewVersion("最新版本");
                    bundleModel.setDate("更新日期");
                    models.add(0, bundleModel);

                    results.count = models.size();
                    results.values = models;
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Filter delivers results on the main thread; the unchecked cast holds because
                // both branches of performFiltering store a List<BundleModel>.
                mBundleModels = (List<BundleModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return mBundleModels.size();
    }

    /**
     * Copies the given models into both lists, so later changes to the caller's list do not reach
     * the adapter, and any shown search result is replaced by the full list.
     */
    public void setItems(List<BundleModel> models) {
        mAllBundleModels.clear();
        mAllBundleModels.addAll(models);
        mBundleModels.clear();
        mBundleModels.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BundleModel model = mBundleModels.get(position);
        holder.name.setText(model.getName());
        holder.version.setText(model.getVersion());
        holder.newVersion.setText(model.getNewVersion());
        holder.date.setText(model.getDate());

        // The header row clears its click listener so that a recycled holder that last showed a
        // data row stops opening details; data rows are shaded by parity, so position 2 gets gray1
        // and position 3 gets gray2.
        if (holder.getAdapterPosition() == 0) {
            holder.parent.setBackgroundColor(Color.LTGRAY);
            holder.manager.setText("操作");
            holder.manager.setOnClickListener(null);
        } else {
            if (position % 2 == 0) {
                holder.parent.setBackgroundColor(gray1);
            } else {
                holder.parent.setBackgroundColor(gray2);
            }
            holder.manager.setText("进入列表");

            // The listener captures this row's model, and each bind replaces it, so the name in
            // the extra always belongs to the row currently shown.
            holder.manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = v.getContext();
                    final Intent intent = new Intent(context, BundleDetailActivity.class);
                    intent.putExtra("EXTRA_BUNDLE_NAME", model.getName());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.naughty_view_bundle_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's views once per inflated layout so that binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout parent;
        public TextView name;
        public TextView version;
        public TextView newVersion;
        public TextView date;
        public TextView manager;

        public ViewHolder(View itemView) {
            super(itemView);
            this.parent = (LinearLayout) itemView.findViewById(R.id.naughty_item_parent);
            this.name = (TextView) itemView.findViewById(R.id.naughty_item_name);
            this.version = (TextView) itemView.findViewById(R.id.naughty_item_current_version);
            this.newVersion = (TextView) itemView.findViewById(R.id.naughty_item_new_version);
            this.date = (TextView) itemView.findViewById(R.id.naughty_item_date);
            this.manager = (TextView) itemView.findViewById(R.id.naughty_item_manager);
        }
    }

}
