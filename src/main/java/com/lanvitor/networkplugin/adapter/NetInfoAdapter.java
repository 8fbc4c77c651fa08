/*
 * Renders a detail list in which type 0 items are plain section titles and all other items are
 * title rows with a collapsible body card. The adapter keeps the caller's list and binds the title
 * text; for non-title items it also binds the content and expand state. A tap on an expandable
 * title flips that item's isExpand flag and rebinds the row, so the card shows or hides and the
 * arrow changes.
 */
package com.lanvitor.networkplugin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.networkplugin.R;
import com.lanvitor.networkplugin.data.DetailVO;

import java.util.ArrayList;
import java.util.List;

public class NetInfoAdapter extends RecyclerView.Adapter<NetInfoAdapter.DetailViewHolder> {

    public List<DetailVO> details = new ArrayList<>();
    public NetInfoAdapter(List<DetailVO> details) {
        // Stores the caller's list itself, so later edits to it appear after a notify call.
        this.details = details;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public int getItemViewType(int position) {
        return details.get(position).type;
    }


    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        DetailVO detail = details.get(position);
        holder.titleText.setText(detail.title);
        // The tag carries the position to the click listener, which is created once per holder and
        // so cannot capture it.
        holder.titleText.setTag(position);
        // Type 0 rows use the title layout, which has no detail views to fill.
        if (detail.type == 0) {
            /* do nothing*/
        } else {
            holder.detailText.setText(detail.content);
            if (detail.isExpand) {
                holder.detailCard.setVisibility(View.VISIBLE);
                holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
            } else {
                holder.detailCard.setVisibility(View.GONE);
                holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right_black_24dp, 0);
            }
        }
    }


    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 0 inflates the title layout; any other value inflates the detail layout with the
        // card.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_net_detail_title, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_net_detail, parent, false);
        }
        return new DetailViewHolder(view);
    }


    public class DetailViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView detailText;
        public CardView detailCard;

        public DetailViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            detailText = itemView.findViewById(R.id.tv_detail);
            detailCard = itemView.findViewById(R.id.cdv_detail);
            // Only the detail layout has the card, so title rows get no click listener.
            if (detailCard != null) {
                titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position stored by the last bind of this row.
                        int position = (int) v.getTag();
                        DetailVO data = details.get(position);
                        data.isExpand = !data.isExpand;
                        // Rebinding applies the new card visibility and arrow.
                        notifyItemChanged(position);
                    }
                });
            }
        }
    }
}
