/*
 * Copies a third-party payment result DTO into a serializable holder with getters and setters.
 * getResultCode turns the text retCode into a numeric trade state.
 */
package com.lanvitor.android.sdk.wallet.network.response_data;

import java.io.Serializable;

public final class QuickPayResultData implements Serializable {
    public String seqNo;       //外部流水号
    public String retCode;     //返回状态码
    public String retMsg;      //返回描述
    public String errMsg;      //返回渠道原始信息,如果有，请透出
    public String realAmount;  //店铺收款方金额
    public String tradeTime;   //交易时间

    /**
     * dto must be non-null, since each field is read from it directly.
     */
    public QuickPayResultData(ThirdPartyPaymentResultDTO dto) {
        this.realAmount = dto.realAmount;
        this.retCode = dto.retCode;
        this.retMsg = dto.retMsg;
        this.errMsg = dto.errMsg;
        this.seqNo = dto.seqNo;
        this.tradeTime = dto.tradeTime;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getRealAmount() {
        return realAmount;
    }


    /**
     * The literal is the receiver, so a null retCode is safe, and the match ignores case.
     * "trade_success" gives 1 and "TRADE_FAIL" gives 2. Any other value, including null, gives 3,
     * so the listed 0 is never returned.
     */
    public int getResultCode() {
        //支付结果
        //0	初始化
        //1	交易成功
        //2	交易失败
        //3	交易进行中(包括已经下单，或者接收请求中)
        if ("TRADE_SUCCESS".equalsIgnoreCase(retCode)) {
            return 1;
        } else if ("TRADE_FAIL".equalsIgnoreCase(retCode)) {
            return 2;
        } else {
            return 3;
        }
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }
}
