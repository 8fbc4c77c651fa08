package com.lanvitor.android.sdk.wallet.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.wallet.WalletSdk;
import com.lanvitor.android.sdk.wallet.model_helper.MyWalletInfoModel;
import com.lanvitor.android.sdk.wallet.model_helper.items.MyWalletInfo;
import com.lanvitor.android.sdk.wallet.model_helper.items.PayMethodInfo;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Utilities for {@link PayMethodInfo}.
 */
public final class PayMethodUtil {

  /**
   * Check if a {@link PayMethodInfo} is supported on the device.
   *
   * @param payMethodInfo {@code PayMethodInfo} to be validate
   * @return true if the {@code PayMethodInfo} is supported
   */
  public static boolean isSupported(@NonNull PayMethodInfo payMethodInfo) {
    // Ids follow the comments below: 6 balance, 2 WeChat, 1 Alipay. Id 5 is always supported. Any
    // other id, including 3 and 4, is unsupported.
    if (payMethodInfo.getIndexId() == 6L) { // 账户余额
      return true;
    }
    if (payMethodInfo.getIndexId() == 2L) { //微信支付
      // Needs both the SDK class and isSupportWeChatPay() returning exactly 0.
      return isWeChatPaySdkExist() && PayUtils.isSupportWeChatPay() == 0;
    }
    if (payMethodInfo.getIndexId() == 1L) { // 支付宝支付
      return isAlipaySdkExist();
    }

    if (payMethodInfo.getIndexId() == 5L){
      return true;
    }

    return false;
  }

  /**
   * Get the tip of why a {@link PayMethodInfo} is disable.
   *
   * @param payMethodInfo {@code PayMethodInfo} to be test;
   * @param balance required balance
   * @return disabled tip if disabled or null when it is enable
   */
  @Nullable
  public static String getDisableTip(@NonNull PayMethodInfo payMethodInfo, long balance) {
    if (payMethodInfo.getIndexId() == 6L) {
      MyWalletInfo myWalletInfo = MyWalletInfoModel.getInstance().getMyWalletInfo();
      // Identity check against the DEFAULT instance, which is treated as balance unknown.
      if (myWalletInfo == MyWalletInfo.DEFAULT) {
        return "无法获取账户余额";
      }
      // Only a strictly smaller balance disables this method; an equal balance passes.
      if (myWalletInfo.getBalance() < balance) {
        return "可用余额:" + MoneyUtil.toString(myWalletInfo.getBalance()) + "，请充值";
      }
    } else if (payMethodInfo.getIndexId() == 2L) {
      if (!isWeChatPaySdkExist()) {
        return "暂不支持微信支付";
      }
      if (PayUtils.isSupportWeChatPay() != 0) {
        return "您未安装微信，暂无法使用";
      }
      if (WalletSdk.getConfig().getWeChatPayParams() == null) {
        return "暂不支持微信支付";
      }
    } else if (payMethodInfo.getIndexId() == 1L) {
      if (!isAlipaySdkExist()) {
        return "暂不支持支付宝支付";
      }
    } else if(payMethodInfo.getIndexId() == 3L){
      if (!isLakalaSdkExists()) {
        return "暂不支持拉卡拉支付";
      }
    }else if(payMethodInfo.getIndexId() == 4L){
      if (!isLakalaSdkExists()) {
        return "暂不支持拉卡拉支付";
      }
    }else if (payMethodInfo.getIndexId() == 5L){
      // 无需检查
    }
    // Null means enabled. This applies to id 5 and to any id not listed.
    return null;
  }

  public static boolean isLakalaSdkExists() {
      return false;
  }

  public static boolean isAlipaySdkExist() {
    return true;
  }

  /**
   * Resolving the class literal throws NoClassDefFoundError when the WeChat SDK is not on the
   * classpath, and that is reported as false.
   */
  public static boolean isWeChatPaySdkExist() {
    try {
      Class<WXAPIFactory> weChatApiFactoryClass = WXAPIFactory.class;
      return true;
    } catch (NoClassDefFoundError e) {
      return false;
    }
  }

}
