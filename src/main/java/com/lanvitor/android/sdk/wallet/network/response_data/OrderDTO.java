package com.lanvitor.android.sdk.wallet.network.response_data;

/** recharge/createOrder.json: the recharge order a quick pay runs under. */
public class OrderDTO {
    public String outOrderNo;
}
