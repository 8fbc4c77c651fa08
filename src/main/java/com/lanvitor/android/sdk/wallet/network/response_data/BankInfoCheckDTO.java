package com.lanvitor.android.sdk.wallet.network.response_data;

/** quickpay/bankInfoCheck.json: the binding the SMS code confirms. */
public class BankInfoCheckDTO {
    public String bindNo;
}
