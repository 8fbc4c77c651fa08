/*
 * Turns a list of trade records into timeline rows, one per cash payment of a single order, for a
 * ListView-style widget. getView inflates a row or reuses one, keeping the row's child views in a
 * ViewHolder stored as the view's tag. ViewHolder.fill then writes a record's method, amount,
 * serial number, time and status into those views. When the list is null or empty the adapter
 * still reports one row, and fill hides that row, so the list shows nothing while the count stays
 * above zero.
 */
package com.lanvitor.android.sdk.wallet.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.model.TradeRecords;
import com.lanvitor.android.sdk.wallet.utils.MoneyUtil;

import java.util.List;

/**
 * Description:同单现金流程列表适配器
 */
public class SeparateOrdersAdapter extends BaseAdapter {

    /**
     * Codes compared with a record's pay_method in ViewHolder.fill to pick the amount label; pos,
     * lakalacc and lakaladc all get the POS label, and any unmatched code gets the plain one.
     */
    public static final String PAY_METHOD_BALANCE = "balance"; // 余额支付
    public static final String PAY_METHOD_LIANLIANPAY = "umpay"; // 快捷支付
    public static final String PAY_METHOD_POS = "pos"; //POS刷卡支付
    public static final String PAY_METHOD_WEIXIN = "wechat"; //微信支付
    public static final String PAY_METHOD_ZHIFUBAO = "alipay"; // 支付宝支付
    public static final String PAY_METHOD_LAKALA_CC = "lakalacc"; //拉卡拉输入卡号支付
    public static final String PAY_METHOD_LAKALA_DC = "lakaladc"; //拉卡拉刷卡支付

    /**
     * Row count reported when there are no records; ViewHolder.fill hides that one row.
     */
    public static final int DEFAULT_COUNT = 1;
    public List<TradeRecords.TradeRecord> mTradeRecords;
    public Activity activity;

    public SeparateOrdersAdapter(Activity activity, List<TradeRecords.TradeRecord> mTradeRecords) {
        this.mTradeRecords = mTradeRecords;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Null and empty lists both report DEFAULT_COUNT, e.g. an empty list gives 1 and three
        // records give 3.
        if (mTradeRecords == null) {
            return DEFAULT_COUNT;
        }

        if (mTradeRecords.size() == 0) {
            return DEFAULT_COUNT;
        }

        return mTradeRecords.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the placeholder row that getCount reports when there are no records,
        // instead of indexing an empty list.
        if (mTradeRecords == null) {
            return null;
        }

        if (mTradeRecords.size() == 0) {
            return null;
        }

        return mTradeRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A non-null convertView was built by this method earlier, so its tag already holds the
        // ViewHolder filled by loadViews and the child lookups are skipped.
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(
                    R.layout.walletsdk_item_separate_order, null);
            holder = new ViewHolder();
            holder.loadViews(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The whole list and the position are passed so that fill can handle the no-record case
        // itself.
        holder.fill(view, position, mTradeRecords);

        return view;
    }

    public class ViewHolder {
        public ImageView ivLineImage; // 时间轴引导线
        public TextView tvBankNo; // 银行尾号
        public TextView tvpayAmount; // 支付金额
        public TextView tvPayTime; // 支付时间
        public TextView tv_state_info; // 支付状态
        public TextView tv_sers_num; // 支付流水号

        public void fill(View view, int position, List<TradeRecords.TradeRecord> tradeRecords) {
            // Placeholder row for a null or empty list: it is hidden, and the method stops before
            // any list access.
            if (tradeRecords == null || tradeRecords.size() <= 0) {
                view.setVisibility(View.GONE);
                return;
            }
            // Set back to VISIBLE because a reused row may have been hidden as a placeholder
            // before.
            view.setVisibility(View.VISIBLE);
            // The first row gets the top timeline segment and every later row the middle one, so
            // the line starts at the first payment.
            if (position == 0) {
                ivLineImage.setImageResource(R.drawable.timeline_separate_top);
            } else {
                ivLineImage.setImageResource(R.drawable.timeline_separate_mid);
            }

            TradeRecords.TradeRecord tradeRecord = tradeRecords.get(position);

            String payMethod = tradeRecord.getPay_method();
            String payAmount = MoneyUtil.toString(tradeRecord.getAmount_yuan());
            // Cleared first because only the umpay branch sets bank text; otherwise a reused row
            // would keep the previous row's card.
            tvBankNo.setText("");
            if (PAY_METHOD_BALANCE.equals(payMethod)) {
                tvpayAmount.setText("账户余额支付" + payAmount + "元");
            } else if (PAY_METHOD_LIANLIANPAY.equals(payMethod)) {//联连
                tvpayAmount.setText("快捷支付" + payAmount + "元");
                // 银行尾号
                tvBankNo.setText(tradeRecord.getBank_name() + " 尾号" + tradeRecord.getTail_num());
            } else if (PAY_METHOD_POS.equals(payMethod) || PAY_METHOD_LAKALA_CC.equals(payMethod) || PAY_METHOD_LAKALA_DC.equals(payMethod)) {
                tvpayAmount.setText("POS支付" + payAmount + "元");
            } else if(PAY_METHOD_WEIXIN.equals(payMethod)){
                tvpayAmount.setText("微信支付" + payAmount + "元");
            }else if(PAY_METHOD_ZHIFUBAO.equals(payMethod)){
                tvpayAmount.setText("支付宝支付" + payAmount + "元");
            } else {
                tvpayAmount.setText("支付" + payAmount + "元");
            }
            //支付流水号
            tv_sers_num.setText("流水号" + tradeRecord.getTrade_code());
            //支付时间
            tvPayTime.setText(tradeRecord.getCreated_at());
            //支付状态
            tv_state_info.setText(tradeRecord.getStatus_text());
            // Status code 20 colors the status text green and 10 grey; any other code leaves the
            // text color as it was.
            if (tradeRecord.getStatus_info() == 20) {
                tv_state_info.setTextColor(activity.getResources().getColor(R.color.green));
            } else if (tradeRecord.getStatus_info() == 10) {
                tv_state_info.setTextColor(activity.getResources().getColor(R.color.chat_font_grey));
            }
        }

        /**
         * Must run once on a freshly inflated row before fill, because fill uses these fields
         * without null checks.
         */
        public void loadViews(View view) {
            ivLineImage = (ImageView) view.findViewById(R.id.iv_line_image); // 时间轴引导线
            tvBankNo = (TextView) view.findViewById(R.id.tv_bank_no); // 银行尾号
            tvpayAmount = (TextView) view.findViewById(R.id.tv_pay_amount); // 支付金额
            tvPayTime = (TextView) view.findViewById(R.id.tv_pay_time); // 支付时间
            tv_state_info = (TextView) view.findViewById(R.id.tv_state_info); // 支付状态
            tv_sers_num = (TextView) view.findViewById(R.id.tv_sers_num); // 支付流水号
        }
    }
}
