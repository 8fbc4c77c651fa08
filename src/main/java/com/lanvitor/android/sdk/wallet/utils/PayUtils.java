/*
 * Static helpers that drive the wallet's payment flows: binding and identifying bank cards,
 * choosing the next screen after a card step, launching WeChat, Alipay, in-wallet or quick
 * payments, withdrawals, and building router deep links. Most flows show a loading dialog, send an
 * asynchronous request through MobilePayResClient, AuthenticateRestClient or the Retrofit service
 * from ServiceAccessor, then close the dialog and pick the next activity or dialog in the
 * callback. The shared PaymentInfo singleton holds the current payment state. That state covers
 * the prepare info read by mobilePay, payForOrderUseQuickPay and jumpByEntrance, the chosen
 * channel, and success or failure notifications keyed by requestCode. Where a card flow ends
 * depends on an entrance string, passed in or saved in shared preferences under
 * KEY_WALLET_ENTRANCE_AND_PAY, so that value must be set before the flow starts. The WeChat API
 * object is created lazily and cached in a static field.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.WalletSdk;
import com.lanvitor.android.sdk.wallet.WalletSdkConfig;
import com.lanvitor.android.sdk.wallet.activity.AddBankCardActivity;
import com.lanvitor.android.sdk.wallet.activity.BindBankcardAuthActivity;
import com.lanvitor.android.sdk.wallet.activity.ForgetPayPasswordActivity;
import com.lanvitor.android.sdk.wallet.activity.ForgetPayPwdDetailActivity;
import com.lanvitor.android.sdk.wallet.activity.MyBankCardListActivity;
import com.lanvitor.android.sdk.wallet.activity.NewWithdrawActivity;
import com.lanvitor.android.sdk.wallet.activity.PayOrRechargeActivity;
import com.lanvitor.android.sdk.wallet.activity.ReservedPhoneActivity;
import com.lanvitor.android.sdk.wallet.activity.SelectAccountTypeActivity;
import com.lanvitor.android.sdk.wallet.activity.SeparateOrdersActivity;
import com.lanvitor.android.sdk.wallet.activity.WebViewActivity;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.AuthenticateRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.api.model.IdentifyBankCard;
import com.lanvitor.android.sdk.wallet.api.model.PayPrepareInfo;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.api.model.SupportBank;
import com.lanvitor.android.sdk.wallet.dialogs.ConfirmDialog;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingPayDialog;
import com.lanvitor.android.sdk.wallet.model_helper.MyWalletInfoModel;
import com.lanvitor.android.sdk.wallet.model_helper.OnResultListener;
import com.lanvitor.android.sdk.wallet.model_helper.items.BankCardInfo;
import com.lanvitor.android.sdk.wallet.model_helper.items.MyWalletInfo;
import com.lanvitor.android.sdk.wallet.model_helper.items.PayMethodInfo;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.request_data.MobilePayRequestData;
import com.lanvitor.android.sdk.wallet.network.response_data.AuditInfo;
import com.lanvitor.android.sdk.wallet.network.response_data.EarnestMoneyList;
import com.lanvitor.android.sdk.wallet.network.response_data.QuickPayResultData;
import com.lanvitor.android.sdk.wallet.network.response_data.ThirdPartyPaymentResultDTO;
import com.lanvitor.android.utils.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.ext.bean.StdResponse;

public class PayUtils {

    /**
     * Values for parameters marked with PayerType, such as payerType in moveToPayActivity, which
     * forwards them to the router unchanged.
     */
    public static final String PAYER_TYPE_AUCTION_SHOP = "auction_shop"; //拍车用户
    public static final String PAYER_TYPE_CHENIU_USER = "cheniu_user";
    public static final String PAYER_TYPE_FENGCHE_SHOP = "fengche_shop";
    public static final String PAYER_TYPE_FENGCHE_BUSINESS = "fengche_business";
    public static final String PAYER_TYPE_FENGCHE_CUSTOMER = "fengche_customer";
    public static final String PAYER_TYPE_PLATFORM_USER = "platform_user"; //平台用户

    /**
     * Log tag used when the audit-info request in checkAuthBankCard fails.
     */
    public static final String TAG = "PayUtils";

    /**
     * Marker for String parameters that should carry one of the PAYER_TYPE_ constants; it declares
     * no members and has source retention, so it only documents the expected values and is gone
     * after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayerType {

    }

    /**
     * Submits the bank card, then makes sure a payment password exists before continuing with
     * jumpByEntrance. The forget-password entrance opens the direct password change dialog and
     * stops there. Any other entrance asks the server whether a password is set and continues at
     * once, or first shows the set-password dialog and continues only if setting succeeds.
     * walletEntrance here only picks the branch; jumpByEntrance reads its own entrance from shared
     * preferences.
     */
    public static void addBankCard(final Context context, final View rootView,
                                   final SupportBank supportBank, final String walletEntrance) {
        // The dialog covers only the add request and is closed on both outcomes; the nested
        // hasPassword request below runs without a dialog.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        // The card is sent before any password check, so a card can be bound even if setting the
        // password later fails.
        MobilePayResClient.getInstance().addBankCard(supportBank, new AbstractRestClient.ResponseCallBack() {
            @Override
            public void onFailure(Response response, Throwable throwable) {
                loadingDialog.dismiss();
                NetworkToastUtil.showResponseMessage(response, throwable, "网路异常，绑定失败");
            }

            @Override
            public void onSuccess(Response response) {
                loadingDialog.dismiss();
                if ("FORGET_PAY_PASSWORD".equals(walletEntrance)) {  // 找回密码流程，不须要读取是否有密码
                    // The callback is empty, so a successful new password ends this flow without
                    // further navigation.
                    PasswordHelper.showDirectModifyPassWord(rootView, new PasswordHelper.VerifyPwdAdapter() {
                        @Override
                        public void onVerifyNewPwdSuccess() {
                        }
                    });
                } else {
                    //读取当前用户是否有密码
                    MobilePayResClient.getInstance().hasPassword(
                            new AbstractRestClient.ResponseCallBack() {
                                @Override
                                public void onFailure(Response response, Throwable throwable) {
                                    NetworkToastUtil.showResponseMessage(response, throwable, "查询是否有密码失败");
                                }

                                @Override
                                public void onSuccess(Response response) {
                                    // The response data is read as a JSONObject; optBoolean gives
                                    // false when r_code is missing, which sends the user into
                                    // setting a password.
                                    JSONObject data = (JSONObject) response.getData();
                                    if (data.optBoolean("r_code")) {
                                        // No amount is passed; the bound card is forwarded so the
                                        // withdraw and bank-card-list screens receive it as
                                        // SUPPORT_SELECT_BANK_CARD.
                                        jumpByEntrance(context, null, supportBank);
                                    } else {
                                        PasswordHelper.showSetPassWord(rootView, new PasswordHelper.OnResultListener() {
                                            @Override
                                            public void onSuccess() {
                                                jumpByEntrance(context, null, supportBank);
                                            }

                                            @Override
                                            public void onFailed() {
                                                ToastUtil.show("设置密码失败");
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * 跳转到实名认证后的下一步绑卡流程
     */
    public static void authAndIdentiSuccessProcess(Context context, String walletEntrance, SupportBank supportBank) {
        // Picks the screen after real-name authentication and card identification from
        // walletEntrance. The recharge, cashier, withdraw and my-bank-card entrances all open
        // ReservedPhoneActivity, which sends the SMS code. The forget-password entrance closes the
        // running activity flow and opens ForgetPayPwdDetailActivity instead. Any other entrance,
        // including null, starts nothing. Every branch passes the card under the
        // SUPPORT_SELECT_BANK_CARD extra.
        if ("WALLET_LL_RECHARGE".equals(walletEntrance)) {
            //充值流程
            Intent intent = new Intent(context, ReservedPhoneActivity.class);
            intent.putExtra("SUPPORT_SELECT_BANK_CARD", supportBank);
            context.startActivity(intent);
        } else if ("LL_PAY".equals(walletEntrance)) {
            // 收银台流程
            Intent intent = new Intent(context, ReservedPhoneActivity.class);
            intent.putExtra("SUPPORT_SELECT_BANK_CARD", supportBank);
            context.startActivity(intent);
        } else if ("WALLET_WITHDRAW".equals(walletEntrance) || "WALLET_MY_BANK_CARD".equals(walletEntrance)) {
            //提现或我的银行卡的绑卡流程，跳转到发送短信的ReservedPhoneActivity
            Intent intent = new Intent(context, ReservedPhoneActivity.class);
            intent.putExtra("SUPPORT_SELECT_BANK_CARD", supportBank);
            context.startActivity(intent);
        } else if ("FORGET_PAY_PASSWORD".equals(walletEntrance)) {
            // 忘记密码的流程，跳转到ForgetPayPwdDetailActivity
            PaymentInfo.getInstance().closeActivityFlow();
            Intent intent = new Intent(context, ForgetPayPwdDetailActivity.class);
            intent.putExtra("SUPPORT_SELECT_BANK_CARD", supportBank);
            context.startActivity(intent);
        }
    }

    /**
     * 识别银行卡，识别成功后进入下一步绑卡流程
     */
    public static void bankCardIdentify(final Context context, final String walletEntrance,
                                        final SupportBank tempBankData, String extraParam) {
        // Asks the server to identify the card number held in tempBankData. On success it builds a
        // fresh SupportBank from the identified bank details plus the user fields already gathered
        // in tempBankData, and hands it to authAndIdentiSuccessProcess. On failure a toast shows
        // the server message, and the result code chooses the next step.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        // The card number goes to the identification API together with a fixed channel string and
        // the caller's extraParam.
        MobilePayResClient.getInstance().bankCardIdentify(context, tempBankData.getCardNo(), "yinshangW", extraParam,
                new AbstractRestClient.ResponseCallBack() {
                    @Override
                    public void onFailure(Response response, Throwable throwable) {
                        loadingDialog.dismiss();
                        // Stays "005" when the failure data can't be read, for example a null
                        // response or data that is not a JSONObject, so those failures also open
                        // the supported-bank page. A JSONObject without resultId gives an empty
                        // string instead, which is stored rather than opening the page.
                        String resultId = "005";
                        try {
                            resultId = ((JSONObject) response.getData()).optString("resultId");
                        } catch (Exception e) {
                            // 无法读取结果码时按 "005" 处理
                        }
                        NetworkToastUtil.showResponseMessage(response, throwable, "该银行卡不支持");
                        // Code "005" opens the supported-bank H5 page taken from tempBankData; any
                        // other code is only recorded on tempBankData through setResultId.
                        if ("005".equals(resultId)) {
                            // 打开支持的银行列表页面
                            WebViewActivity.start(context, tempBankData.getSupppotBankH5());
                            return;
                        }
                        tempBankData.setResultId(resultId);
                    }

                    @Override
                    public void onSuccess(Response response) {
                        loadingDialog.dismiss();
                        IdentifyBankCard identifyBankCard = (IdentifyBankCard) response.getModel();
                        // A success with no model only closes the dialog and goes no further.
                        if (identifyBankCard != null) {
                            SupportBank supportBank = new SupportBank();
                            supportBank.setName(identifyBankCard.getBank_name());
                            supportBank.setIconUrl(identifyBankCard.getIconUrl());
                            // The card number, bank name, icon and limits come from the
                            // identification result. Real name, password state, password and ID
                            // number are carried over from the user's earlier input.
                            supportBank.setCardNo(identifyBankCard.getBank_num());
                            supportBank.setSingle_pay(identifyBankCard.getSingle_pay());
                            supportBank.setSingle_day(identifyBankCard.getSingle_day());
                            supportBank.setRealName(tempBankData.getRealName());
                            supportBank.setHasInputPayPassword(tempBankData.isHasInputPayPassword());
                            supportBank.setPwd(tempBankData.getPwd());
                            // The ID number is copied only when present, otherwise the new object
                            // keeps its default.
                            if (tempBankData.getIdCardNum() != null) {
                                supportBank.setIdCardNum(tempBankData.getIdCardNum());
                            }
                            authAndIdentiSuccessProcess(context, walletEntrance, supportBank);
                        }
                    }
                });
    }

    /**
     * Overload for personal users; passes isEnterpriseUser as false.
     */
    public static void jumpByEntrance(Context context, String dfcpayAmount, SupportBank supportBank) {
        jumpByEntrance(context, dfcpayAmount, supportBank, false);
    }

    /**
     * Continues the flow after a card is bound or verified. The destination comes from the
     * entrance saved in shared preferences, not from an argument, and an empty or unknown entrance
     * does nothing. Withdraw and my-bank-card open their screens with FLAG_ACTIVITY_CLEAR_TOP, so
     * an existing instance is brought forward and the activities above it are removed. Recharge
     * and cashier start PayOrRechargeActivity with the amount in cents. Every branch calls
     * PaymentInfo.closeActivityFlow.
     */
    public static void jumpByEntrance(Context context, String dfcpayAmount, SupportBank supportBank, boolean isEnterpriseUser) {
        String walletEntrance = (String) SharedPreferencesUtils.getParam(context,
                "KEY_WALLET_ENTRANCE_AND_PAY", "");
        if ("WALLET_WITHDRAW".equals(walletEntrance)) {
            //提现流程走到添加银行卡成功的时候需要跳转到NewWithdrawActivity
            PaymentInfo.getInstance().closeActivityFlow();
            Intent intent = new Intent(context, NewWithdrawActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With no card, the withdraw screen gets the FROM_BANK_CARD flag instead of a card
            // extra.
            if (supportBank != null) {
                intent.putExtra("SUPPORT_SELECT_BANK_CARD", supportBank);
            } else {
                intent.putExtra("FROM_BANK_CARD", true);
            }
            intent.putExtra("IS_ENTERPRISE_USER", isEnterpriseUser);
            context.startActivity(intent);
        } else if ("WALLET_MY_BANK_CARD".equals(walletEntrance)) {
            Intent intent = new Intent(context, MyBankCardListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PaymentInfo.getInstance().closeActivityFlow();
            if (supportBank != null) {
                intent.putExtra("SUPPORT_SELECT_BANK_CARD", supportBank);
            }
            context.startActivity(intent);
        } else if ("WALLET_LL_RECHARGE".equals(walletEntrance)) {
            //充值流程走到添加银行卡成功的时候需要跳转到PayOrRechargeActivity
            PaymentInfo.getInstance().closeActivityFlow();
            // The recharge branch converts the dfcpayAmount argument with MoneyUtil.toCent and
            // passes true. The cashier branch below ignores the argument, reads the amount from
            // the current PayPrepareInfo, and passes false.
            PayOrRechargeActivity.start(context, MoneyUtil.toCent(dfcpayAmount), true, null);
        } else if ("LL_PAY".equals(walletEntrance)) {
            PaymentInfo.getInstance().closeActivityFlow();
            PayOrRechargeActivity.start(context, MoneyUtil.toCent(PaymentInfo.getInstance().getPayPrepareInfo().getMoney_amount()), false, null);
        }
    }

    /**
     * Thin wrappers, so callers reach SeparateOrdersActivity's start and finish through this
     * class.
     */
    public static void moveToSeparateActivity(Context context, String dfcOrderNo, String money_amount, String businessCode) {
        SeparateOrdersActivity.start(context, dfcOrderNo, money_amount, businessCode);
    }

    public static void tryToFinishSeparateActivity() {
        SeparateOrdersActivity.finishIfExists();
    }

    /**
     * 启动微信支付
     *
     * @param requestCode 标识从哪个页面发出的微信支付请求,将来作为标识回调包
     * @return 是否调起支付
     */
    public static boolean callWeChatPay(@NonNull String prePayId,
                                        @NonNull String packageValue,
                                        @NonNull String nonceStr,
                                        @NonNull String timeStamp,
                                        @NonNull String sign,
                                        @Nullable Integer requestCode) {
        // Fills a WeChat PayReq from the server-signed order fields plus the app id and merchant
        // id in the SDK config, then sends it through the cached API object. It returns false
        // without sending when the config has no WeChat parameters or getWxApi gives null. It
        // returns true once sendReq has been called; the outcome of the payment is not known at
        // this point.
        PayReq req = new PayReq();
        WalletSdkConfig.WeChatPayParams weChatPayParams = WalletSdk.getConfig().getWeChatPayParams();
        if (weChatPayParams == null) {
            return false;
        }
        req.appId = weChatPayParams.getAppId();
        req.partnerId = weChatPayParams.getMchId();
        req.prepayId = prePayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        // requestCode travels as a string in extData, for example 7 becomes "7"; a null
        // requestCode leaves extData null.
        req.extData = (requestCode == null) ? null : requestCode + "";

        IWXAPI api = getWxApi();
        if (api == null) {
            return false;
        }
        // Reaching here means both the config and the API object exist, so true only reports that
        // the request was handed to WeChat.
        api.sendReq(req);
        return true;
    }

    /**
     * 微信支付 SDK
     */
    public static IWXAPI sWxApi;

    /**
     * Creates the WeChat API on first use from the host application and registers the configured
     * app id, caching the result in sWxApi. When the WeChat parameters are missing or
     * PayMethodUtil reports the SDK absent, it returns null and caches nothing, so a later call
     * tries again.
     */
    public static IWXAPI getWxApi() {
        if (sWxApi == null) {
            WalletSdkConfig.WeChatPayParams weChatPayParams = WalletSdk.getConfig().getWeChatPayParams();
            if (weChatPayParams == null) {
                return null;
            }
            if (!PayMethodUtil.isWeChatPaySdkExist()) {
                return null;
            }
            // The host application from Sdk is used rather than a caller's context, so the cached
            // object does not depend on any one screen.
            sWxApi = WXAPIFactory.createWXAPI(Sdk.getHostInfo().getApplication(), null);
            sWxApi.registerApp(weChatPayParams.getAppId());
        }
        return sWxApi;
    }

    /**
     * 设备是否可以支持微信支付
     * @return 0：可以使用，-1：微信未安装，-2：微信不支持API， -3：未设置微信支付参数或缺少微信SDK
     */
    public static int isSupportWeChatPay() {
        // The checks run in order, so a missing config or SDK reports -3 even if WeChat is not
        // installed, and an installed WeChat that is too old reports -2.
        IWXAPI wxApi = getWxApi();
        if (wxApi == null) {
            return -3;
        }
        if (!wxApi.isWXAppInstalled()) {
            return -1;
        }
        if (!wxApi.isWXAppSupportAPI()) {
            return -2;
        }
        return 0;
    }

    /**
     * Overload with no request code, so extData stays null.
     */
    public static void weiXinH5Pay(final Context context, final Map<Object, Object> payResultData) {
        weiXinH5Pay(context, payResultData, null);
    }

    public static void weiXinH5Pay(final Context context, final Map<Object, Object> payResultData, @Nullable Integer requestCode) {
        // PaymentInfo is marked as a pay purpose and as an H5-created order before WeChat is
        // launched. The boolean returned by callWeChatPay is discarded. Values are read by the
        // keys prepayid, package, nonce_str, timestamp and sign and cast to String; a missing key
        // passes null.
        PaymentInfo.getInstance().setPurpose(PaymentInfo.PURPOSE_PAY);//设置当前为支付环境
        PaymentInfo.getInstance().setPaymentCreatedByH5(true);//由H5创建的支付订单
        callWeChatPay(
                (String) payResultData.get("prepayid"),
                (String) payResultData.get("package"),
                (String) payResultData.get("nonce_str"),
                (String) payResultData.get("timestamp"),
                (String) payResultData.get("sign"),
                requestCode
        );
    }

    /**
     * 付款
     *
     * @param mobilePayResData 下单接口返回的支付数据
     * @return 支付渠道已处理时为true，否则为false
     */
    public static boolean startThirdPartyPay(Context context, PayMethodInfo payMethodInfo, ThirdPartyPaymentResultDTO mobilePayResData, Integer payId) {
        // Chooses the channel from the index of payMethodInfo. Index 2 calls callWeChatPay with
        // the order fields, 1 passes order_info to AliPayHelper, and 3 and 4 only report true with
        // nothing launched here; any other index returns false. The channel is stored in
        // PaymentInfo only when the result is true, so WeChat without config gives false and
        // leaves the stored channel unchanged. mobilePay treats false as an in-wallet payment that
        // is already complete.
        long payChannel = payMethodInfo.getIndexId();
        boolean result = false;
        if (payChannel == 2L) {
            //微信支付
            result = callWeChatPay(mobilePayResData.prepayid, mobilePayResData.packageStr, mobilePayResData.nonce_str, mobilePayResData.timestamp, mobilePayResData.sign, payId);

        } else if (payChannel == 1L) {
            //支付宝支付
            String orderInfo = mobilePayResData.order_info;
            AliPayHelper aliPayHelper = new AliPayHelper(context);
            aliPayHelper.pay(orderInfo, payId);
            // Alipay counts as handled as soon as pay is called; its outcome is not checked here.
            result = true;
        } else if (3L == payChannel
                || 4L == payChannel) {
            result = true;
        }

        if (result) {
            // Recorded only after a channel accepted the request.
            PaymentInfo.getInstance().setPayChannel(payChannel);
        }
        return result;
    }

    /**
     * 发送实名认证的申请
     *
     * @param context
     * @param walletEntrance   用户从哪个入口进入钱包流程的
     * @param params           实名认证申请参数
     */
    public static void sendApply(final Context context, final String walletEntrance, final Map<String, Object> params) {
        // Submits the real-name application behind a loading dialog. On success it toasts the
        // server message. For the WALLET_PAY, SET_PAY_PASSWORD and CONFIRM_PAY entrances it also
        // closes the activity flow and finishes the calling context, which must then be an
        // Activity or the cast throws. Every success posts a Message with what set to 100 on the
        // default EventBus.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        AuthenticateRestClient.getInstance().applyAuthenticate(params, new AbstractRestClient.ResponseCallBack() {
            @Override
            public void onFailure(Response response, Throwable throwable) {
                loadingDialog.dismiss();
                NetworkToastUtil.showResponseMessage(response, throwable, R.string.submit_failed);
            }

            @Override
            public void onSuccess(Response response) {
                loadingDialog.dismiss();
                ToastUtil.show(response.getMessage());
                // walletEntrance is the receiver of equals here, so it must be non-null.
                if (walletEntrance.equals("WALLET_PAY")
                        || walletEntrance.equals("SET_PAY_PASSWORD")
                        || walletEntrance.equals("CONFIRM_PAY")) {
                    PaymentInfo.getInstance().closeActivityFlow();//清除其他界面

                    ((Activity) context).finish();
                }

                // Posted after any finish above, so the event goes out even when the calling
                // screen has just closed.
                Message msg = new Message();
                msg.what = 100;
                EventBus.getDefault().post(msg);
            }
        });
    }

    /**
     * Overload with no callback; when every check passes, the flow continues with jumpByEntrance
     * and no card.
     */
    public static void checkAuthBankCard(Context context, View rootView) {
        checkAuthBankCard(context, rootView, null);
    }

    /**
     * 检测身份认证，银行卡，支付密码
     * @param rootView 用于显示密码输入框
     * @param runnable 验证通过后回调
     */
    public static void checkAuthBankCard(final Context context, final View rootView, @Nullable final Runnable runnable) {
        // Fetches the audit info, then checks three gates in turn: real-name authentication, at
        // least one bound card, and a payment password. When all pass, the runnable runs. If a
        // card exists but no password, the set-password dialog comes first and the runnable runs
        // only on success. An authenticated user with no card goes to AddBankCardActivity, after
        // verifying the password if one is set. An unauthenticated user goes to
        // BindBankcardAuthActivity.
        final MyWalletInfo baseWallet = MyWalletInfoModel.getInstance().getMyWalletInfo();
        // Replacing a null callback here lets every success branch call run() without a check.
        final Runnable runnableNonNull;
        if (runnable == null) {
            runnableNonNull = new Runnable() {
                @Override
                public void run() {
                    PayUtils.jumpByEntrance(context, null, null);
                }
            };
        } else {
            runnableNonNull = runnable;
        }

        // Card count and password state come from the cached MyWalletInfo read before this
        // request, not from the response; only the authentication flag is fresh.
        ServiceAccessor.getWalletSpayService().getAuditInfo().enqueue(new AbsCallback<AuditInfo>() {
            @Override
            public void onResponse(Call<StdResponse<AuditInfo>> call, retrofit2.Response<StdResponse<AuditInfo>> response) {
                super.onResponse(call, response);
                // A missing body or data is handled like a network failure: the same toast, and no
                // navigation.
                if (response.body() == null || response.body().getData() == null) {
                    ToastUtil.show("很抱歉，系统在开小差，请稍后再试～");
                    return;
                }
                if (response.body().getData().isAuthenticated()) {
                    // A count of zero or less is taken as no bound card.
                    if (baseWallet.getBankCardCount() > 0) {
                        if (!baseWallet.isHasPassword()) {
                            PasswordHelper.showSetPassWord(rootView, new PasswordHelper.OnResultListener() {
                                @Override
                                public void onSuccess() {
                                    runnableNonNull.run();
                                }

                                @Override
                                public void onFailed() {
                                }
                            });
                        } else {
                            runnableNonNull.run();
                        }
                    } else {
                        //需要去绑卡
                        if (!baseWallet.isHasPassword()) {
                            // Without a password the card screen opens directly. With one, the
                            // password is verified first and passed on with KEY_HAS_INPUT_PASSWORD
                            // set to true.
                            context.startActivity(new Intent(context, AddBankCardActivity.class));
                            // Only the authentication screen finishes itself here, so going back
                            // from the card screen does not return to it.
                            if (context instanceof BindBankcardAuthActivity) {
                                ((BindBankcardAuthActivity) context).finish();
                            }
                        } else {
                            PasswordHelper.showInputPassWord(rootView, new PasswordHelper.VerifyPwdAdapter() {
                                @Override
                                public void onVerifyCurrentPwdSuccess(String inputPwd) {
                                    Intent intent = new Intent(context, AddBankCardActivity.class);
                                    intent.putExtra("KEY_HAS_INPUT_PASSWORD", true);
                                    intent.putExtra("KEY_PASSWORD", inputPwd);
                                    context.startActivity(intent);
                                    if (context instanceof BindBankcardAuthActivity) {
                                        ((BindBankcardAuthActivity) context).finish();
                                    }
                                }
                            });
                        }
                    }

                } else {
                    //还没有进行实名认证，需要去实名认证
                    context.startActivity(
                            new Intent(context, BindBankcardAuthActivity.class)
                                    .putExtra("baseWallet", baseWallet)
                    );
                    // Any Activity caller is finished here, which is broader than the
                    // BindBankcardAuthActivity checks above.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<StdResponse<AuditInfo>> call, Throwable throwable) {
                ToastUtil.show("很抱歉，系统在开小差，请稍后再试～");
                Log.e(TAG, "获取当前用户是否是实名认证错误", throwable);
            }
        });
    }

    @Deprecated
    public static void toPayByPaymentCode(Context context, Integer requestCode,
                                          String payCode, String totalAmount,
                                          String businessCode, String sign) {
        // This and the payment and recharge entry points below all call the router's payment/open
        // target and differ only in which keys they fill; __RouterId__ carries the optional
        // request code, null when none is given.
        IntellijCall.create("payment", "open")
                .put("sign", sign)
                .put("paymentCode", payCode)
                .put("amount", totalAmount)
                .put("businessCode", businessCode)
                .put("__RouterId__", requestCode)
                .call(context);
    }

    /**
     * Recharge with no preset amount, business or account: those keys are put explicitly as null,
     * and only rechargeType has the fixed value "201".
     */
    public static void moveToRechargeActivity(Context context) {
        IntellijCall.create("payment", "open")
                .put("amount", null)
                .put("businessCode", null)
                .put("accountCode", null)
                .put("__RouterId__", null)
                .put("rechargeType", "201")
                .call(context);
    }

    /**
     * Overload that leaves the request code null.
     */
    public static void moveToRechargeActivity(Context context, String dfcPayAmount, String businessCode) {
        moveToRechargeActivity(context, dfcPayAmount, businessCode, null);
    }

    @Deprecated
    public static void moveToRechargeActivity(Context context, String dfcPayAmount, String businessCode, Integer requestCode) {
        IntellijCall.create("payment", "open")
                .put("__RouterId__", requestCode)
                .put("amount", dfcPayAmount)
                .put("businessCode", businessCode)
                .put("accountCode", null)
                .put("rechargeType", "201")
                .call(context);
    }

    /**
     * Overload that leaves the request code null; payerType is forwarded as given.
     */
    public static void moveToPayActivity(Context context, String paymentCode, String totalAmount, String payerUserId, @PayerType String payerType, boolean isFromH5, String businessCode) {
        moveToPayActivity(context, paymentCode, totalAmount, payerUserId, payerType, isFromH5, businessCode, null);
    }

    @Deprecated
    public static void moveToPayActivity(Context context, String paymentCode, String totalAmount, String payerUserId, @PayerType String payerType, boolean isFromH5, String businessCode, Integer requestCode) {
        IntellijCall.create("payment", "open")
                .put("payerId", payerUserId)
                .put("paymentCode", paymentCode)
                .put("amount", totalAmount)
                .put("isFromH5", isFromH5)
                .put("payerType", payerType)
                .put("businessCode", businessCode)
                .put("__RouterId__", requestCode)
                .call(context);
    }

    /**
     * Enterprise users go to jumpByEntrance with isEnterpriseUser true, which opens the withdraw
     * screen only when the saved entrance is WALLET_WITHDRAW. Other users get the bind-card prompt
     * for the given status.
     */
    public static void cashOutBusinessAccount(Context context, boolean isEnterpriseUser, int bindBankCardStatus) {
        if (isEnterpriseUser) {
            jumpByEntrance(context, null, null, true);
        } else {
            gotoBusinessBindCardPage(context, bindBankCardStatus);
        }
    }

    public static void gotoBusinessBindCardPage(Context context, int bindBankCardStatus) {
        gotoBusinessBindCardPage(context, bindBankCardStatus, null);
    }

    /**
     * Shows a confirm dialog whose message and right button depend on bindBankCardStatus. The left
     * cancel button closes the dialog and calls onCancel on the optional listener, a
     * SearchManager.OnCancelListener used here only for that method.
     */
    public static void gotoBusinessBindCardPage(final Context context, int bindBankCardStatus, @Nullable final SearchManager.OnCancelListener listener) {
        // One dialog instance is configured and shown in every case; only its message and right
        // button differ.
        final ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        int messageRes;
        boolean isAuditState = true;
        // isAuditState is true for statuses 1 to 3, which show an audit state with a "view" button.
        // Status 0 and any unknown value set it false and offer binding through
        // SelectAccountTypeActivity instead.
        switch (bindBankCardStatus) {
            case 1: //未审核
                messageRes = R.string.walletsdk_msg_not_audit;
                break;
            case 2: //审核中
                messageRes = R.string.walletsdk_msg_auditing;
                break;
            case 3: //审核失败
                messageRes = R.string.walletsdk_msg_audit_failed;
                break;
            case 0: //需要绑卡
            default:
                messageRes = R.string.walletsdk_msg_to_bind;
                isAuditState = false;
        }
        // Audit states offer a view button that opens an H5 page through the router. The bind
        // state offers a bind button that opens SelectAccountTypeActivity.
        if (isAuditState) {
            // The URL uses account type 0 with the status as page index, so status 1 opens
            // AccountTransfer, 2 opens AuditAccount and 3 opens Modify.
            final String h5Url = generateBusinessAccountUrl(0, bindBankCardStatus);
            confirmDialog.setMessage(messageRes)
                    .setRightButton(R.string.view, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                            // The URL is null if building it threw; the button then only closes
                            // the dialog.
                            if (h5Url != null) {
                                Router.start(context, h5Url);
                            }
                        }
                    })
                    .show();
        } else {
            confirmDialog.setMessage(messageRes)
                    .setRightButton(R.string.to_bind, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                            // The context is taken from the clicked view and shadows the method
                            // parameter.
                            Context context = view.getContext();
                            context.startActivity(
                                    new Intent(context, SelectAccountTypeActivity.class)
                            );
                        }
                    })
                    .show();
        }
    }

    /**
     * Opens NewWithdrawActivity in earnest-money mode with the item's available balance and
     * business code. The account code is wrapped in a JSON string under KEY_EXTENSION, for example
     * {"accountCode":"A1"}. The activity starts inside the try, so a JSONException while building
     * the JSON means no screen opens.
     */
    public static void gotoEarnestMoneyWithdraw(Context context, EarnestMoneyList.EarnestMoneyItem earnestMoneyItem, boolean isEnterpriseUser) {
        Intent intent = new Intent(context, NewWithdrawActivity.class);
        intent.putExtra("IS_ENTERPRISE_USER", isEnterpriseUser);
        intent.putExtra("IS_EARNEST_MONEY", true);
        intent.putExtra("AVAILABLE_EARNEST_MONEY_AMOUNT", earnestMoneyItem.availableBalance);
        intent.putExtra("BUSINESS_CODE", earnestMoneyItem.businessCode);
        JSONObject json = new JSONObject();
        try {
            json.put("accountCode", earnestMoneyItem.accountCode);
            intent.putExtra("KEY_EXTENSION", json.toString());
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builder-style input for withdraw. The constructor fixes the user kind, and each setter
     * enforces it: setEnterpriseParams throws for personal users, setPersonalParams throws for
     * enterprise users. Enterprise callers set the card flag and bind status, personal callers
     * must set a root view, and the earnest-money item is optional for both.
     */
    public static class WithdrawParams {
        public final boolean isEnterpriseUser;
        /**
         * Read only for enterprise users; false sends withdraw to the bind-card prompt.
         */
        public boolean hasCard;
        public EarnestMoneyList.EarnestMoneyItem earnestMoneyItem;
        /**
         * Held weakly, so a pending withdraw does not keep the view and its activity alive;
         * withdraw returns silently once the view has been collected.
         */
        public WeakReference<View> rootView;

        /**
         * Passed to gotoBusinessBindCardPage when hasCard is false: 0 or an unknown value prompts
         * binding, 1 to 3 show an audit state.
         */
        public int enterpriseBindStatus;

        public WithdrawParams(boolean isEnterpriseUser) {
            this.isEnterpriseUser = isEnterpriseUser;
        }

        public WithdrawParams setEarnestMoneyItem(@NonNull EarnestMoneyList.EarnestMoneyItem earnestMoneyItem) {
            this.earnestMoneyItem = earnestMoneyItem;
            return this;
        }

        public WithdrawParams setEnterpriseParams(boolean hasCard, int enterpriseBindStatus) {
            if (!isEnterpriseUser) {
                throw new IllegalArgumentException("非企业用户不能调用这个方法");
            }
            this.hasCard = hasCard;
            this.enterpriseBindStatus = enterpriseBindStatus;
            return this;
        }

        public WithdrawParams setPersonalParams(@NonNull View rootView) {
            if (isEnterpriseUser) {
                throw new IllegalArgumentException("非个人用户不能调用这个方法");
            }
            this.rootView = new WeakReference<>(rootView);
            return this;
        }


    }

    /**
     * Enterprise users with a card go to the earnest-money withdraw when an item is set, and to
     * jumpByEntrance otherwise. Without a card they get the bind-card prompt for
     * enterpriseBindStatus. Personal users go through checkAuthBankCard. Its success opens the
     * earnest-money withdraw when an item is set; with no item the runnable stays null and it
     * falls back to jumpByEntrance.
     */
    public static void withdraw(@NonNull final Context context, @NonNull WithdrawParams params) {
        if (params.isEnterpriseUser) {
            if (params.hasCard) {
                if (params.earnestMoneyItem != null) {
                    gotoEarnestMoneyWithdraw(context, params.earnestMoneyItem, true);
                } else {
                    jumpByEntrance(context, null, null, true);
                }
            } else {
                gotoBusinessBindCardPage(context, params.enterpriseBindStatus);
            }
        } else {
            // Never calling setPersonalParams is a caller error and throws; a view that has since
            // been collected just ends the call.
            if (params.rootView == null) {
                throw new IllegalArgumentException("未调用setPersonalParams方法设置rootView");
            }
            View rootView = params.rootView.get();
            if (rootView == null) {
                return;
            }
            Runnable runnable = null;
            // The item is copied into a final local so the runnable can capture it.
            if (params.earnestMoneyItem != null) {
                final EarnestMoneyList.EarnestMoneyItem earnestMoneyItem = params.earnestMoneyItem;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        gotoEarnestMoneyWithdraw(context, earnestMoneyItem, false);
                    }
                };
            }
            checkAuthBankCard(context, rootView, runnable);
        }
    }

    /**
     * 检查是否已设置密码
     */
    public static void checkHasPassword(final OnResultListener<Boolean> callback) {
        // Answers true at once when the cached wallet info already says a password exists. A
        // cached false triggers a refresh, and the refreshed value is reported; a refresh failure
        // goes to callback.onFailure. The callback can therefore run synchronously or later.
        if (MyWalletInfoModel.getInstance().getMyWalletInfo().isHasPassword()) {
            callback.onSuccess(true);
        } else {
            MyWalletInfoModel.getInstance().startRefreshMyWalletInfo(new OnResultListener<MyWalletInfo>() {
                @Override
                public void onSuccess(MyWalletInfo data) {
                    callback.onSuccess(data.isHasPassword());
                }

                @Override
                public void onFailure(Throwable throwable) {
                    callback.onFailure(throwable);
                }
            });
        }
    }

    /**
     * 生成银行卡管理页面的URL
     *
     * @param pageIndex 0、3:“修改”页面 1:“账户转入”2:“查看审核状态”
     */
    @Nullable
    public static String generateBusinessAccountUrl(int accountType, int pageIndex) {
        // accountType 1 always gives the bank card list page, whatever pageIndex is. accountType 0
        // maps pageIndex 0 and 3 to Modify, 1 to AccountTransfer and 2 to AuditAccount. Any other
        // type or index returns null, as does a failure inside generateReactNativePageUrl.
        if (accountType == 1) {
            return generateReactNativePageUrl("dfc_wallet_rn", "/BusinessAccount/BankCardList");
        } else if (accountType == 0) {
            switch (pageIndex) {
                case 0:
                case 3:
                    return generateReactNativePageUrl("dfc_wallet_rn", "/BusinessAccount/Modify");
                case 1:
                    return generateReactNativePageUrl("dfc_wallet_rn", "/BusinessAccount/AccountTransfer");
                case 2:
                    return generateReactNativePageUrl("dfc_wallet_rn", "/BusinessAccount/AuditAccount");
            }
        }
        return null;
    }

    /**
     * Builds a deep link on the host app's scheme that opens a React Native module. The page route
     * is wrapped in a JSON object and URL-encoded as the props query value. Any exception,
     * including one from reading the host info, is printed and turns the result into null.
     */
    public static String generateReactNativePageUrl(String module, String pageRoute) {
        try {
            JSONObject props = new JSONObject();
            props.put("route", pageRoute);
            return Sdk.getHostInfo().getScheme() + "://open/reactnative?module=" + module
                    + "&props="
                    + URLEncoder.encode(props.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps any page URL, encoded as UTF-8, into the host's webv deep link; the null return is
     * reached only if that encoding is reported unsupported.
     */
    public static String generateWebPageUrl(String pageUrl) {
        try {
            return Sdk.getHostInfo().getScheme() + "://open/webv?url=" + URLEncoder.encode(pageUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the two cashier result strings change the dialog's icon and message; any other value
     * leaves the dialog as it is. In every case the dialog is closed one second later.
     */
    public static void walletPayDialogDismiss(LoadingPayDialog dialog, int result) {
        // new Handler() binds to the calling thread's looper, so this method has to be called on a
        // thread that has one, such as the main thread.
        Handler handle = new Handler();

        //根据返回结果，显示dialog内容
        if (result == R.string.cashier_pay_faile) {
            dialog.setIcon(R.drawable.ic_pay_fail);
            dialog.setMessage(R.string.cashier_pay_faile);
        } else if (result == R.string.cashier_pay_success) {
            dialog.setIcon(R.drawable.ic_pay_sucess);
            dialog.setMessage(R.string.cashier_pay_success);
        }

        // 显示支付结果界面1秒钟
        handle.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 1000);
    }

    /**
     * Sends the order with the chosen channel and password, then lets startThirdPartyPay launch an
     * external channel. Index 6 shows the non-cancelable paying dialog; every other index shows a
     * non-cancelable loading dialog. When startThirdPartyPay returns false, the payment counts as
     * already done: the paying dialog shows success, and PaymentInfo is notified of success for
     * requestCode once the dialog closes. A network failure shows a toast and notifies failure.
     */
    public static void mobilePay(final Context context, String payPassword, final PayMethodInfo payMethodInfo, final Integer requestCode) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);//进度Dialog
        final LoadingPayDialog payingDialog = new LoadingPayDialog(context);//支付中Dialog

        if (payMethodInfo.getIndexId() == 6L) {

            payingDialog.setMessage("正在支付");
            payingDialog.setCancelable(false);
            payingDialog.show();
        } else {
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        PayPrepareInfo payPrepareInfo = PaymentInfo.getInstance().getPayPrepareInfo();
        Call<StdResponse<ThirdPartyPaymentResultDTO>> call;
        // Payment-code orders go to payByPaymentCode with the amount converted to cents by
        // MoneyUtil.toCent. Other orders send the whole PayPrepareInfo with no card.
        if (payPrepareInfo.isPayByPaymentCode) {
            long amount = MoneyUtil.toCent(payPrepareInfo.getMoney_amount());
            String paymentCode = payPrepareInfo.paymentCode;
            call = ServiceAccessor.getWalletSpayService().payByPaymentCode(
                    amount,
                    paymentCode,
                    payMethodInfo.getChannelName(),
                    payPrepareInfo.getSign(),
                    payPassword);
        } else {
            call = ServiceAccessor.getWalletSpayService().mobilePay(
                    new MobilePayRequestData(
                            payMethodInfo.getChannelName(),
                            PaymentInfo.getInstance().getPayPrepareInfo(),
                            null,
                            payPassword));
        }
        AbsCallback<ThirdPartyPaymentResultDTO> callback = new AbsCallback<ThirdPartyPaymentResultDTO>() {
            @Override
            public void onResponse(Call<StdResponse<ThirdPartyPaymentResultDTO>> call, retrofit2.Response<StdResponse<ThirdPartyPaymentResultDTO>> response) {
                super.onResponse(call, response);
                // Only the loading dialog is closed here; for index 6 the paying dialog stays up
                // until walletPayDialogDismiss closes it.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // response.body() is used directly, so this path expects a body on every response
                // that reaches onResponse.
                if (!startThirdPartyPay(context, payMethodInfo, response.body().getData(), requestCode)) {
                    walletPayDialogDismiss(payingDialog, R.string.cashier_pay_success);
                    // The dismiss listener is attached after walletPayDialogDismiss has scheduled
                    // the dismissal, which still works because the dismissal runs a second later.
                    payingDialog.setOnDismissListener(new LoadingPayDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            PaymentInfo.getInstance().notifyAllPaymentIsSuccess(requestCode);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<StdResponse<ThirdPartyPaymentResultDTO>> call, Throwable t) {
                // The dialog that matches the index shown at the start is the one closed, so index
                // 6 also shows the failure icon for a second.
                if (payMethodInfo.getIndexId() == 6L) {
                    walletPayDialogDismiss(payingDialog, R.string.cashier_pay_faile);
                } else {
                    loadingDialog.dismiss();
                }

                NetworkToastUtil.showMessage(t, "统一订单中心注册失败");
                PaymentInfo.getInstance().notifyAllPaymentIsFailed(requestCode);
            }
        };
        call.enqueue(callback);
    }

    /**
     * 用于快捷支付，要求用户只能等待支付结果，根据返回结果通知支付成功或失败
     */
    public static void payForOrderUseQuickPay(Context context,
                                              String payPassword,
                                              BankCardInfo paymentCardInfo,
                                              final Integer requestCode,
                                              final AbsCallback<ThirdPartyPaymentResultDTO> callBack) {
        // Same request shape as mobilePay, but with the fixed QUICKPAY channel and, for normal
        // orders, the chosen bank card. The result is wrapped in QuickPayResultData, and only
        // result code 1 counts as success. PaymentInfo is notified first, then the caller's
        // callback gets the raw response. A network failure notifies failure and is forwarded to
        // callBack.onFailure, so callBack must be non-null.
        final LoadingDialog mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();

        PayPrepareInfo payPrepareInfo = PaymentInfo.getInstance().getPayPrepareInfo();
        Call<StdResponse<ThirdPartyPaymentResultDTO>> call;
        if (payPrepareInfo.isPayByPaymentCode) {
            long amount = MoneyUtil.toCent(payPrepareInfo.getMoney_amount());
            String paymentCode = payPrepareInfo.paymentCode;
            call = ServiceAccessor.getWalletSpayService().payByPaymentCode(
                    amount,
                    paymentCode,
                    "QUICKPAY",
                    payPrepareInfo.getSign(),
                    payPassword);
        } else {
            // Unlike the payment-code branch, this request carries paymentCardInfo, which picks
            // the card to charge.
            call = ServiceAccessor.getWalletSpayService().mobilePay(new MobilePayRequestData("QUICKPAY", payPrepareInfo, paymentCardInfo, payPassword));
        }
        call.enqueue(new AbsCallback<ThirdPartyPaymentResultDTO>() {
            @Override
            public void onFailure(Call<StdResponse<ThirdPartyPaymentResultDTO>> call, Throwable t) {
                mLoadingDialog.dismiss();
                PaymentInfo.getInstance().notifyAllPaymentIsFailed(requestCode);
                callBack.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<StdResponse<ThirdPartyPaymentResultDTO>> call, retrofit2.Response<StdResponse<ThirdPartyPaymentResultDTO>> response) {
                super.onResponse(call, response);
                mLoadingDialog.dismiss();
                ThirdPartyPaymentResultDTO thirdPartyPaymentResultDTO = response.body().getData();
                QuickPayResultData quickPayResultData = new QuickPayResultData(thirdPartyPaymentResultDTO);
                // Any code other than 1, including an unknown one, is reported as a failure.
                if (quickPayResultData.getResultCode() == 1) {
                    PaymentInfo.getInstance().notifyAllPaymentIsSuccess(requestCode);
                } else {
                    PaymentInfo.getInstance().notifyAllPaymentIsFailed(requestCode);
                }
                callBack.onResponse(call, response);
            }
        });
    }

    /**
     * Overload that passes debugMode as false.
     */
    public static ConfirmDialog showForgetPwdDialog(Context context, String message, int errorCount) {
        return showForgetPwdDialog(context, message, errorCount, false);
    }

    /**
     * 支付密码错误展示弹框
     *
     * @param message    展示的消息
     * @param errorCount 错误次数
     */
    public static ConfirmDialog showForgetPwdDialog(final Context context, String message, int errorCount, boolean debugMode) {
        // Below five errors the dialog offers retry, which just closes it, and forget-password.
        // Forget-password first runs the dialog's right-button listener if one is set, then opens
        // ForgetPayPasswordActivity without closing the dialog. From five errors on only the "知道了"
        // button remains, so errorCount 4 still allows retry and 5 does not. The dialog is already
        // showing when it is returned.
        final ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setMessage(message);
        if (errorCount < 5) {
            confirmDialog.setLeftButton("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            }).setRightButton("忘记密码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmDialog.getOnRightBtnPressedListener() != null) {
                        confirmDialog.getOnRightBtnPressedListener().onPressed();
                    }
                    ForgetPayPasswordActivity.open(context);
                }
            });
        } else {
            confirmDialog.setLeftButton("知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
        }
        confirmDialog.show();
        return confirmDialog;
    }

    /**
     * Reports only whether the user passed real-name authentication, behind a loading dialog. A
     * missing body or data becomes onFailure with an IllegalStateException naming the HTTP status,
     * for example "HTTP 500". A null callback is allowed: the request still runs and the dialog
     * still closes.
     */
    public static void checkAuth(final Context context, final OnResultListener<Boolean> callback) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        ServiceAccessor.getWalletSpayService().getAuditInfo().enqueue(new AbsCallback<AuditInfo>() {
            @Override
            public void onFailure(Call<StdResponse<AuditInfo>> call, Throwable throwable) {
                loadingDialog.dismiss();
                if (callback != null) {
                    callback.onFailure(throwable);
                }
            }

            @Override
            public void onResponse(Call<StdResponse<AuditInfo>> call, retrofit2.Response<StdResponse<AuditInfo>> response) {
                super.onResponse(call, response);
                loadingDialog.dismiss();
                if (callback != null && (response.body() == null || response.body().getData() == null)) {
                    callback.onFailure(new IllegalStateException("HTTP " + response.code()));
                } else if (callback != null) {
                    callback.onSuccess(response.body().getData().isAuthenticated());
                }
            }
        });
    }

    /**
     * Builds the earnest-money recharge call. The extra parameters callbackurl, accountCode and
     * BANK_CODE are turned into one JSON string by Gson and sent alongside the amount, channel,
     * business account, password and the fixed type "202". Gson leaves null map values out by
     * default, so a null accountCode or bankChannelId is simply missing from that JSON.
     */
    public static Call<StdResponse<ThirdPartyPaymentResultDTO>> rechargeEarnestMoney(long amountFens,
                                                                                     String bankChannelId,
                                                                                     String businessAccountCode,
                                                                                     String accountCode,
                                                                                     String payPassword) {
        // bankChannelId is sent twice: once as its own argument and once as BANK_CODE inside the
        // JSON.
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("callbackurl", "#");
        extraParams.put("accountCode", accountCode);
        extraParams.put("BANK_CODE", bankChannelId);
        Gson gson = new Gson();
        String extraParamsHeadJsonStr = gson.toJson(extraParams);
        // amountFens is sent as a decimal string, for example 3 becomes "3". The Call is
        // returned without being enqueued, so the caller must run it.
        return ServiceAccessor.getWalletSpayService()
                .recharge(
                        "" + amountFens,
                        bankChannelId,
                        businessAccountCode,
                        extraParamsHeadJsonStr,
                        payPassword,
                        "202");
    }
}
