/*
 * Order payment summary plus its individual trade entries, mapped by Gson from JSON whose keys
 * match the field names, such as "pending_amount" and "trade_records". Amounts come in mixed
 * forms: item, paid and total amounts are ints, pending_amount is a string, and each entry's
 * amount_yuan is a double. PaymentInfo.setUnpaidAmount reads pending_amount through
 * MoneyUtil.toCent to decide whether a split payment is finished. fromJson turns any exception
 * during parsing into an empty instance whose fields are null, zero or false.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class TradeRecords implements JsonConvertable<TradeRecords>{
    /**
     * Payment stage codes 0 to 2; payment_status holds whatever int the JSON gives, with no check
     * against these here.
     */
    public final static int FIRST_PAY = 0;//首次支付
    public final static int PAYED_BUT_NOT_FINISH = 1;//已支付未全部支付完成
    public final static int ALL_PAY_SUCCESS = 2;//全额支付成功

    /**
     * The string status and the int payment_status come from separate keys, and nothing in this
     * class relates them.
     */
    public String status;
    public String order_code;
    /**
     * Gson rejects a fractional JSON number for an int field. A value like 12.5 here makes parsing
     * fail, and fromJson then falls back to an empty record.
     */
    public int item_amount;
    /**
     * Timestamps stay as the raw strings from the JSON and are not parsed.
     */
    public String updated_at;
    public String created_at;
    public String item_id;
    public String seller_id;
    public int payment_status;
    public int already_paid_amount;
    public String order_id;
    /**
     * Kept as text for MoneyUtil.toCent; Gson also accepts a JSON number here and stores its text
     * form, so 12.5 becomes "12.5".
     */
    public String pending_amount;
    public String buyer_id;
    public String item_type;
    public int order_total_amount;
    /**
     * Null when the JSON lacks the key or holds null, so callers must check before iterating.
     */
    public ArrayList<TradeRecord> trade_records;

    public int getAlready_paid_amount() {
        return already_paid_amount;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getItem_amount() {
        return item_amount;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getOrder_total_amount() {
        return order_total_amount;
    }

    public int getPayment_status() {
        return payment_status;
    }

    public String getPending_amount() {
        return pending_amount;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public ArrayList<TradeRecord> getTrade_records() {
        return trade_records;
    }

    public void setAlready_paid_amount(int already_paid_amount) {
        this.already_paid_amount = already_paid_amount;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setItem_amount(int item_amount) {
        this.item_amount = item_amount;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_total_amount(int order_total_amount) {
        this.order_total_amount = order_total_amount;
    }

    public void setPayment_status(int payment_status) {
        this.payment_status = payment_status;
    }

    public void setPending_amount(String pending_amount) {
        this.pending_amount = pending_amount;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setTrade_records(ArrayList<TradeRecord> trade_records) {
        this.trade_records = trade_records;
    }

    /**
     * 交易记录详细,获取交易记录数组中的信息
     */
    public static class TradeRecord{

        /**
         * One trade within the order. Gson builds one per element of the "trade_records" array
         * with the same key-equals-field-name rule, and the getters and setters only read and
         * write these fields.
         */
        public String trade_code;
        public String trade_id;
        public String order_code;
        public String order_seller_id;
        public String order_buyer_id;
        public String created_at;
        public String updated_at;
        public String pay_method;
        /**
         * A double, unlike the int amounts on the outer order, so fractional amounts in the JSON
         * survive here.
         */
        public double amount_yuan;
        public int num_of_order;
        public String payer_id;
        public String payer_mobile;
        public int status_info;
        public String status;
        /**
         * Gson sets this from the "is_last" key; a missing key leaves it false.
         */
        public boolean is_last;
        public String cheniu_order_id;
        public String weijin_status;
        public String weijin_type;
        public String weijin_notified_at;
        public String tail_num;
        public String status_text;
        public String payer_name;
        public String bank_name;
        public String message;
        public int resultId;

        public double getAmount_yuan() {
            return amount_yuan;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getCheniu_order_id() {
            return cheniu_order_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getMessage() {
            return message;
        }

        public int getNum_of_order() {
            return num_of_order;
        }

        public String getOrder_buyer_id() {
            return order_buyer_id;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getOrder_seller_id() {
            return order_seller_id;
        }

        public String getPay_method() {
            return pay_method;
        }

        public String getPayer_id() {
            return payer_id;
        }

        public String getPayer_mobile() {
            return payer_mobile;
        }

        public String getPayer_name() {
            return payer_name;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_text() {
            return status_text;
        }

        public String getTail_num() {
            return tail_num;
        }

        public String getTrade_code() {
            return trade_code;
        }

        public String getTrade_id() {
            return trade_id;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getWeijin_notified_at() {
            return weijin_notified_at;
        }

        public String getWeijin_status() {
            return weijin_status;
        }

        public String getWeijin_type() {
            return weijin_type;
        }

        public int getStatus_info() {
            return status_info;
        }

        public int getResultId() {
            return resultId;
        }

        /**
         * Gson does not call this accessor; it reads and writes the field directly.
         */
        public boolean is_last() {
            return is_last;
        }

        public void setAmount_yuan(double amount_yuan) {
            this.amount_yuan = amount_yuan;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public void setCheniu_order_id(String cheniu_order_id) {
            this.cheniu_order_id = cheniu_order_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setIs_last(boolean is_last) {
            this.is_last = is_last;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setNum_of_order(int num_of_order) {
            this.num_of_order = num_of_order;
        }

        public void setOrder_buyer_id(String order_buyer_id) {
            this.order_buyer_id = order_buyer_id;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public void setOrder_seller_id(String order_seller_id) {
            this.order_seller_id = order_seller_id;
        }

        public void setPay_method(String pay_method) {
            this.pay_method = pay_method;
        }

        public void setPayer_id(String payer_id) {
            this.payer_id = payer_id;
        }

        public void setPayer_mobile(String payer_mobile) {
            this.payer_mobile = payer_mobile;
        }

        public void setPayer_name(String payer_name) {
            this.payer_name = payer_name;
        }

        public void setResultId(int resultId) {
            this.resultId = resultId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatus_info(int status_info) {
            this.status_info = status_info;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public void setTail_num(String tail_num) {
            this.tail_num = tail_num;
        }

        public void setTrade_code(String trade_code) {
            this.trade_code = trade_code;
        }

        public void setTrade_id(String trade_id) {
            this.trade_id = trade_id;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setWeijin_notified_at(String weijin_notified_at) {
            this.weijin_notified_at = weijin_notified_at;
        }

        public void setWeijin_status(String weijin_status) {
            this.weijin_status = weijin_status;
        }

        public void setWeijin_type(String weijin_type) {
            this.weijin_type = weijin_type;
        }

        /**
         * Shows only the trade code and creation time, printing null for missing ones: an empty
         * entry gives "trade_code: null created_at: null".
         */
        @Override
        public String toString() {
            return "trade_code: " + trade_code +" created_at: "+ created_at;
        }
    }

    /**
     * 获取该支付订单的支付成功信息
     */

    @Override
    public TradeRecords fromJson(Context context, JSONObject cache) {
        // Fills a new instance rather than this one, so the receiver only serves as the entry
        // point.
        TradeRecords tradeRecords;
        try {
            Gson gson = new Gson();
            tradeRecords = gson.fromJson(cache.toString(), TradeRecords.class);
        } catch (Exception e){
            // Catches every exception, including NullPointerException from a null cache and
            // JsonSyntaxException from a value of the wrong type, prints the stack trace and
            // continues.
            e.printStackTrace();
            // The fallback has null strings and list and zero ints, so callers cannot tell a parse
            // failure from an empty order, and pending_amount is null.
            tradeRecords = new TradeRecords();
        }

        return tradeRecords;
    }
}
