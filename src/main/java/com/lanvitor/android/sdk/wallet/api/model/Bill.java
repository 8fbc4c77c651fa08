/*
 * Holds one wallet transaction as shown in the bill list and on its detail page, with every value
 * kept as a string exactly as received, including amounts, balances and times. The class has no
 * parsing of its own: BillsData fills a list of these through Gson, which matches JSON keys to
 * these field names. transactionStatus carries one of the STATE_* codes.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import java.io.Serializable;

public class Bill implements Serializable {

    /**
     * Fixed so serialized bills stay readable after the class is rebuilt; changing it breaks
     * reading old streams.
     */
    public static final long serialVersionUID = 889241394032232515L;

    /**
     * Status codes are strings "0" to "3", so compare them with equals against transactionStatus,
     * never with ==.
     */
    public static final String  STATE_PROCESSING    = "0" ;
    public static final String  STATE_SUCCESS       = "1" ;
    public static final String  STATE_FAILED       = "2" ;
    public static final String  STATE_DONGJIE       = "3" ;

    public String transactionStatus ;        //交易状态，见 STATE_* 常量

    public String transactionInfo;                     //摘要

    public String transactionOtherInfo;                //对方信息

    /**
     * Amounts keep the server's formatting as text; any arithmetic must parse them first.
     */
    public String transactionMoney ;       //交易金额

    public String transactionBalance ;  //交易后余额

    public String businessType ; //交易业务类型

    public String serialNumber ;       //流水号

    public String fundingSources ; //本方账号为资金来源的账号

    /**
     * The detail page shows a title and a number on its left and a name on its right, and each of
     * these has a second variant ending in Sfee for the handling-fee record.
     */
    public String recordDetailTitle ;  //详情页左上角流水号的标题

    public String recordDetailTitleSfee ;  //详情页左上角手续费流水号的标题

    public String recordNumber ; //详情页左上角显示的账单号

    public String recordNameSfee ; //详情页右上角手续费流水号

    public String recordName ; //详情页右上角显示的账单号

    /**
     * Creation and update times are kept as raw strings, with no date parsing here.
     */
    public String recordCreatTime ;//创建时间

    public String recordUpdateTime ; //更新时间

    /**
     * Filled by Gson from a JSON key named exactly tradeIcon, since no field here carries a rename
     * annotation.
     */
    public String tradeIcon;

    //================================   Getter && Setter   ===================================//
    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getFundingSources() {
        return fundingSources;
    }

    public void setFundingSources(String fundingSources) {
        this.fundingSources = fundingSources;
    }

    public String getRecordCreatTime() {
        return recordCreatTime;
    }

    public void setRecordCreatTime(String recordCreatTime) {
        this.recordCreatTime = recordCreatTime;
    }

    public String getRecordDetailTitle() {
        return recordDetailTitle;
    }

    public void setRecordDetailTitle(String recordDetailTitle) {
        this.recordDetailTitle = recordDetailTitle;
    }

    public String getRecordDetailTitleSfee() {
        return recordDetailTitleSfee;
    }

    public void setRecordDetailTitleSfee(String recordDetailTitleSfee) {
        this.recordDetailTitleSfee = recordDetailTitleSfee;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public String getRecordNameSfee() {
        return recordNameSfee;
    }

    public void setRecordNameSfee(String recordNameSfee) {
        this.recordNameSfee = recordNameSfee;
    }

    public String getRecordNumber() {
        return recordNumber;
    }

    public void setRecordNumber(String recordNumber) {
        this.recordNumber = recordNumber;
    }

    public String getRecordUpdateTime() {
        return recordUpdateTime;
    }

    public void setRecordUpdateTime(String recordUpdateTime) {
        this.recordUpdateTime = recordUpdateTime;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getTransactionBalance() {
        return transactionBalance;
    }

    public void setTransactionBalance(String transactionBalance) {
        this.transactionBalance = transactionBalance;
    }

    public String getTransactionInfo() {
        return transactionInfo;
    }

    public void setTransactionInfo(String transactionInfo) {
        this.transactionInfo = transactionInfo;
    }

    public String getTransactionMoney() {
        return transactionMoney;
    }

    public void setTransactionMoney(String transactionMoney) {
        this.transactionMoney = transactionMoney;
    }

    public String getTransactionOtherInfo() {
        return transactionOtherInfo;
    }

    public void setTransactionOtherInfo(String transactionOtherInfo) {
        this.transactionOtherInfo = transactionOtherInfo;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getTradeIcon() {
        return tradeIcon;
    }

    public void setTradeIcon(String tradeIcon) {
        this.tradeIcon = tradeIcon;
    }
}
