/*
 * Source-only annotation whose long constants number the payment methods; it is not kept in
 * bytecode, so it works purely as a compile-time constant holder and marker.
 */
package com.lanvitor.android.sdk.wallet.network.constant_data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PayMethodIndex {
    //支付宝支付
    long AliPay = 1L;
    //微信支付
    long WeChatPay = 2L;
    /**废弃, 不再继续使用*/
    @Deprecated
    long LakalaPos_CreditCard = 4L;
    /**废弃, 不再继续使用*/
    @Deprecated
    long LakalaPos_DebitCard = 3L;

    //快捷支付
    long QuickPay = 5L;

    //钱包余额
    long WalletBalance = 6L;
}
