/*
 * Lists the versions of one bundle and lets the user switch to a version by tapping its row
 * button. setItems replaces the shown list; row 0 is drawn as a header that does nothing, and the
 * other rows alternate shades. A tap turns the row's model into an RNBundle, marks the row as
 * downloading and calls BundleManager.changeBundleVersion. The callback records success or failure
 * in both the button and the model, and on success it asks the owning BundleDetailActivity to
 * refresh through setInfo. The status string stored in each model decides, on every bind, whether
 * the button can be clicked.
 */
package com.lanvitor.android.sdk.naughty.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.jarvis.rn.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.rn.bundle.manager.LambdaCallback;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNBundle;
import com.lanvitor.android.sdk.naughty.R;
import com.lanvitor.android.sdk.naughty.activity.BundleDetailActivity;
import com.lanvitor.android.sdk.naughty.model.BundleDetailModel;

import java.util.ArrayList;
import java.util.List;

public class BundleDetailAdapter extends RecyclerView.Adapter<BundleDetailAdapter.ViewHolder> {

    /**
     * The list reference never changes; only setItems replaces its contents.
     */
    public final List<BundleDetailModel> mDetailModels = new ArrayList<>(50);
    /**
     * Receives a setInfo call after a version change succeeds.
     */
    public BundleDetailActivity mActivity;
    public int gray1, gray2;

    public BundleDetailAdapter(BundleDetailActivity activity) {
        mActivity = activity;
        gray1 = ContextCompat.getColor(activity, R.color.naughty_item_gray1);
        gray2 = ContextCompat.getColor(activity, R.color.naughty_item_gray2);
    }

    @Override
    public int getItemCount() {
        return mDetailModels.size();
    }

    public void setItems(List<BundleDetailModel> models) {
        mDetailModels.clear();
        mDetailModels.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BundleDetailModel detailModel = mDetailModels.get(position);
        holder.version.setText(detailModel.getVersion());
        holder.branch.setText(detailModel.getBranch());
        holder.date.setText(detailModel.getCreatedAt());
        holder.status.setText(detailModel.getState());
        // The header row drops both its listener and its clickability so that a recycled holder
        // does not keep a data row's click action.
        if (holder.getAdapterPosition() == 0) {
            holder.parent.setBackgroundColor(Color.LTGRAY);
            holder.manager.setText("操作");
            holder.manager.setOnClickListener(null);
            holder.manager.setClickable(false);
        } else {
            if (position % 2 == 0) {
                holder.parent.setBackgroundColor(gray1);
            } else {
                holder.parent.setBackgroundColor(gray2);
            }
            holder.manager.setClickable(true);
            // The model's status string is also the button label, so the label survives view
            // recycling.
            holder.manager.setText(detailModel.getStatus());
            holder.manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final RNBundle rnBundle = detailModel.transformRNBundle();
                    // The downloading label is written to the model as well as the button, so a
                    // rebind during the download shows the same label, and the check below keeps
                    // the button unclickable.
                    holder.manager.setText("下载中");
                    detailModel.setStatus("下载中");
                    holder.manager.setClickable(false);
                    BundleManager.changeBundleVersion(rnBundle, new LambdaCallback<Boolean>() {
                        @Override
                        public void onCallback(Boolean success) {
                            // A null result counts as failure, the same as false.
                            if (success != null && success) {
                                // setInfo is called only on success, so a failed switch leaves the
                                // activity's displayed information as it was.
                                mActivity.setInfo();
                                holder.manager.setText("下载完成");
                                detailModel.setStatus("下载完成");
                                holder.manager.setClickable(false);
                                Toast.makeText(v.getContext(), "下载完成：" + rnBundle.name, Toast.LENGTH_SHORT).show();
                            } else {
                                // On failure, the status becomes the retry label, which the
                                // clickability check below accepts, so the row can be tapped again
                                // after a rebind.
                                holder.manager.setText("重试");
                                detailModel.setStatus("重试");
                                holder.manager.setClickable(true);
                                Toast.makeText(v.getContext(), "下载失败，详细请查看日志", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            // This has to run after setOnClickListener, which makes the view clickable again; only
            // the download and retry labels keep the button clickable, so a row marked as
            // download-complete ignores taps.
            if (TextUtils.equals("下载", detailModel.getStatus())
                    || TextUtils.equals("重试", detailModel.getStatus())) {
                holder.manager.setClickable(true);
            } else {
                holder.manager.setClickable(false);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.naughty_view_bundle_detail_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout parent;
        public TextView version;
        public TextView branch;
        public TextView date;
        public TextView status;
        public TextView manager;

        public ViewHolder(View itemView) {
            super(itemView);
            this.parent = (LinearLayout) itemView.findViewById(R.id.naughty_detail_item_parent);
            this.version = (TextView) itemView.findViewById(R.id.naughty_detail_item_version);
            this.branch = (TextView) itemView.findViewById(R.id.naughty_detail_item_branch);
            this.date = (TextView) itemView.findViewById(R.id.naughty_detail_item_date);
            this.status = (TextView) itemView.findViewById(R.id.naughty_detail_item_status);
            this.manager = (TextView) itemView.findViewById(R.id.naughty_detail_item_manager);
        }
    }
}
