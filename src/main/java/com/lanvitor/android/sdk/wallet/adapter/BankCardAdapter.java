/*
 * Binds the bound bank cards to rows that show the bank name with a fixed suffix, the last digits
 * of the card, a summary and a bank icon. Row views are reused through a ViewHolder kept as the
 * view's tag, and each bind records its card on the holder.
 */
package com.lanvitor.android.sdk.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.model.BankCard;
import com.lanvitor.android.sdk.wallet.utils.ImageUtil;

import java.util.List;

/**
 * 已绑定银行卡 adapter
 */

public class BankCardAdapter extends BaseAdapter {


    /**
     * The adapter reads this list directly, so changes to it show only after notifyDataSetChanged.
     */
    public List<BankCard> mItems;
    public LayoutInflater layoutInflater;

    public BankCardAdapter(Context context, List<BankCard> items) {
        mItems = items;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.walletsdk_item_my_bank_card, parent, false);

            viewHolder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
            viewHolder.tv_card_no = (TextView) convertView.findViewById(R.id.tv_card_no);
            viewHolder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
            viewHolder.ic_bank = (ImageView) convertView.findViewById(R.id.ic_bank);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BankCard bankCard = mItems.get(position);
        viewHolder.bankCard = bankCard;

        viewHolder.tv_bank_name.setText(bankCard.getBankName() + " 借记卡");
        String cardno = bankCard.getCardNo();

        if (cardno != null) {
            // Shows the text after the last '*'. For example, "6222****1234" gives 1234. With no
            // '*', lastIndexOf returns -1 and the whole number is shown.
            viewHolder.tv_card_no.setText("尾号" + cardno.substring(cardno.lastIndexOf("*") + 1));
        } else {
            viewHolder.tv_card_no.setText("");
        }
        viewHolder.tv_summary.setText(bankCard.getSummary());
        // R.drawable.ic_default_bank is passed as the fallback image for the card's icon URL.
        ImageUtil.load(viewHolder.ic_bank, bankCard.getIconUrl(), R.drawable.ic_default_bank);

        return convertView;
    }

    public class ViewHolder {

        public TextView tv_bank_name;
        public TextView tv_card_no;
        public TextView tv_summary;
        public ImageView ic_bank;

        /**
         * Card last bound to this row, replaced on each getView.
         */
        public BankCard bankCard;


    }
}
