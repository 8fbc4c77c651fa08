/*
 * Reply model of a withdrawal, carrying only its outer order number.
 */
package com.lanvitor.android.sdk.wallet.network.response_data;

/** withdraw/v5/mobilePay.htm. */
public class WithdrawResultDTO {
    public String outOrderNo;
}
