package com.lanvitor.android.sdk.wallet.network.response_data;

/** channel/v1/calculate.json: the fee of paying an amount by a channel, in fen. */
public class CalcFeeResultDTO {
    public long feeFens;
    public long payableFens;
    public long arrivalFens;
    /** 0 or null: the fee is added to the amount, 1: it is taken from it. */
    public Integer type;
    public String tip;
}
