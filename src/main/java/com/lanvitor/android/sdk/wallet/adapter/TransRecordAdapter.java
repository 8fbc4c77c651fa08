/*
 * Adapts a list of Bill entries into transaction-history rows and opens a detail screen when a row
 * is tapped. getView reuses rows through a ViewHolder kept in the view's tag, stores the current
 * Bill on that holder and fills the icon, name, amount, time, fee and status from it. The adapter
 * itself is the click listener of every row. onClick reads the holder back from the tapped view's
 * tag and passes its Bill to NewTransDetailActivity.
 */
package com.lanvitor.android.sdk.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.activity.NewTransDetailActivity;
import com.lanvitor.android.sdk.wallet.api.model.Bill;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.ImageUtil;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;

import java.util.List;

/**
 * Description:新版交易记录适配器
 */
public class TransRecordAdapter extends BaseAdapter implements View.OnClickListener {

    public Context mContext;
    public List<Bill> mRecordList;
    public LayoutInflater layoutInflater;

    public TransRecordAdapter(Context context, List<Bill> mRecordList) {
        this.mContext = context;
        this.mRecordList = mRecordList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is used directly, with no empty-state row.
        return mRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated against parent without attaching, so the row gets layout params from the
            // list while the list itself adds the view.
            view = layoutInflater.inflate(R.layout.walletsdk_item_trans_record,
                    parent, false);
            holder.loadViews(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The Bill is stored on the holder on every bind, not only when the holder is created, so
        // a reused row opens the bill it now shows.
        holder.bill = mRecordList.get(position);
        holder.fill(holder.bill);

        // One listener, the adapter, serves all rows; onClick finds the tapped row through the
        // view's tag.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // 防止快速点击出现两个详情页面
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        // The tag set in getView is the ViewHolder, whose bill is the record currently bound to
        // this row.
        ViewHolder holder = (ViewHolder) v.getTag();
        Intent intent = new Intent(mContext, NewTransDetailActivity.class);
        // The Bill is passed under the TRANS_RECORD key; for putExtra to accept it, Bill must be
        // Serializable or Parcelable.
        intent.putExtra("TRANS_RECORD", holder.bill);
        mContext.startActivity(intent);
    }

    public class ViewHolder {
        public ImageView iv_business_icon;// 业务图标
        public TextView tv_business_type_info; // 业务类型
        public TextView tv_amount; // 业务金额
        public TextView tv_time; // 业务时间
        public TextView tv_state; // 业务描述
        public TextView tv_fee; // 业务手续费

        // 交易记录原始数据
        public Bill bill;

        public void loadViews(View view) {
            iv_business_icon = (ImageView) view.findViewById(R.id.iv_business_icon);
            tv_business_type_info = (TextView) view.findViewById(R.id.tv_business_type_info);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            tv_fee = (TextView) view.findViewById(R.id.tv_fee);
        }

        public void fill(Bill bill) {
            if (bill != null) {
                ImageUtil.load(iv_business_icon, bill.getTradeIcon(), R.drawable.ic_trade_default);
                tv_business_type_info.setText(bill.getRecordName());
                tv_amount.setText(bill.getTransactionMoney() + "元");
                String time = bill.getRecordCreatTime();
                // Drops the last three characters of the creation time, e.g. 12:30:45 becomes
                // 12:30; the string must be non-null and at least three characters long.
                tv_time.setText(time.substring(0, time.length() - 3));
                // The fee view is shown only for non-blank fee text and hidden otherwise, so a
                // reused row does not keep an old fee.
                if (!StringUtils.isBlank(bill.getRecordNameSfee())) {
                    tv_fee.setVisibility(View.VISIBLE);
                    tv_fee.setText(bill.getRecordNameSfee());
                } else {
                    tv_fee.setVisibility(View.GONE);
                }

                // Extra info, when present, replaces the status text and is always light grey.
                // Otherwise the status text is colored by TransactionStatus: 2 red, 0 light blue,
                // 1 the default filter color, and any other value leaves the color unchanged.
                if (!StringUtils.isBlank(bill.getTransactionOtherInfo())) {
                    tv_state.setText(bill.getTransactionOtherInfo());
                    tv_state.setTextColor(mContext.getResources().getColor(
                            R.color.text_light_grey));
                } else {
                    tv_state.setText(bill.getTransactionInfo());
                    if ("2".equals(bill.getTransactionStatus())) {
                        tv_state.setTextColor(mContext.getResources().getColor(
                                R.color.red));
                    } else if ("0".equals(bill.getTransactionStatus())) {
                        tv_state.setTextColor(mContext.getResources().getColor(
                                R.color.text_light_blue));
                    } else if("1".equals(bill.getTransactionStatus())) {
                        tv_state.setTextColor(mContext.getResources().getColor(
                                R.color.text_filter_default));
                    }
                }
            }
        }
    }

}
