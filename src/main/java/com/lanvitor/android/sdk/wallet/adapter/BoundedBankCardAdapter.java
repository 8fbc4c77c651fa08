/*
 * Shows the user's bound bank cards in a list view. Rows come from an internal list that
 * updateList replaces. getView inflates a row or reuses one, keeping a ViewHolder in the view's
 * tag, and makes the adapter the row's click listener. onClick then passes the position last bound
 * into that holder to the registered OnItemClickListener. Cards whose is_valid is false are shown
 * dimmed and without the select icon.
 */
package com.lanvitor.android.sdk.wallet.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.network.response_data.BankCardListWithChannelDTO.BankCardDTO;
import com.lanvitor.android.sdk.wallet.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 已绑定的银行卡列表适配器
 */
public class BoundedBankCardAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The adapter's count and the holders' update both read this one list, and updateList refills
     * it in place, so the reference never changes.
     */
    public final List<BankCardDTO> mBoundBankCardList = new ArrayList<>();
    public AdapterView.OnItemClickListener mListener;

    @Override
    public int getCount() {
        return mBoundBankCardList.size();
    }

    @Override
    public BankCardDTO getItem(int position) {
        return mBoundBankCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the item click listener always receives 0 as the id argument.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.walletsdk_item_bounded_bank_card, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
            // The listener is attached only when a row is inflated. A recycled row keeps it, so
            // onClick must rely on the holder's position, which update refreshes on each bind.
            view.setOnClickListener(this);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.update(position);
        return view;
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (mListener != null) {
            // The cast requires the row's direct parent to be an AdapterView such as a ListView.
            mListener.onItemClick((AdapterView) v.getParent(), v, holder.position, getItemId(holder.position));
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public void updateList(List<BankCardDTO> list) {
        // The old contents are always dropped. A null list leaves the adapter empty, and
        // notifyDataSetChanged then redraws the rows.
        mBoundBankCardList.clear();
        if (list != null) {
            mBoundBankCardList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public final class ViewHolder {
        public final TextView tv_bank_name;
        public final ImageView iv_ic_bank;
        public final TextView tv_card_no;
        public final TextView tv_tip;
        public final ImageView iv_bind_bank_select;
        public final View divider;

        public int position;

        public ViewHolder(View convertView) {
            tv_bank_name = convertView.findViewById(R.id.tv_bank_name);
            iv_ic_bank = convertView.findViewById(R.id.iv_ic_bank);
            tv_card_no = convertView.findViewById(R.id.tv_card_no);
            tv_tip = convertView.findViewById(R.id.tv_tip);
            iv_bind_bank_select = convertView.findViewById(R.id.iv_bind_bank_select);
            divider = convertView.findViewById(R.id.divider);
        }

        public void update(int position) {
            // The position is stored so that a later click on this reused row reports the card it
            // currently shows.
            this.position = position;

            BankCardDTO bankInfo = mBoundBankCardList.get(position);

            tv_bank_name.setText(bankInfo.bank_name);
            tv_card_no.setText("尾号" + bankInfo.tail_num);
            ImageUtil.load(iv_ic_bank, bankInfo.iconUrl, R.drawable.ic_default_bank);

            // A valid card shows a fully opaque icon, a dark name and the select icon. An invalid
            // one has its icon at 0.2 alpha and a grey name, shows the tip text and hides the
            // select icon.
            if (bankInfo.is_valid) {
                iv_ic_bank.setAlpha(1.0f);
                tv_bank_name.setTextColor(Color.parseColor("#333333"));
                tv_tip.setVisibility(View.GONE);
                iv_bind_bank_select.setVisibility(View.VISIBLE);
            } else {
                iv_ic_bank.setAlpha(0.2f);
                tv_bank_name.setTextColor(Color.parseColor("#CCCCCC"));
                tv_tip.setVisibility(View.VISIBLE);
                iv_bind_bank_select.setVisibility(View.GONE);
            }

            // Only the last row hides its divider. For example, with three cards, position 2
            // equals getCount() - 1, so that row's divider is gone.
            divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }
}
