/*
 * Declares the wallet's HTTP endpoints as a Retrofit service interface. Retrofit turns each method
 * into a Call against a path resolved relative to the base URL chosen in ServiceAccessor. Every
 * method is marked @StandardResponse and returns a StdResponse wrapping its payload type. GET
 * methods send parameters as query strings, and form POSTs send them as url-encoded fields or as
 * whole field maps.
 */
package com.lanvitor.android.sdk.wallet.network;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.lanvitor.android.sdk.wallet.api.model.BillsData;
import com.lanvitor.android.sdk.wallet.network.request_data.MobilePayRequestData;
import com.lanvitor.android.sdk.wallet.network.request_data.RechargeUseQuickPayRequestData;
import com.lanvitor.android.sdk.wallet.network.request_data.RechargeUseThirdPartyRequestData;
import com.lanvitor.android.sdk.wallet.network.response_data.AuditInfo;
import com.lanvitor.android.sdk.wallet.network.response_data.BankCardListWithChannelDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.BankInfoCheckDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.CalcFeeResultDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.CaptchaCheckDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.CheckIsBankCardAuthorityDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.EarnestMoneyList;
import com.lanvitor.android.sdk.wallet.network.response_data.MyWalletInfoDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.OrderDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.PayMethodListDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.QuickPayResultData;
import com.lanvitor.android.sdk.wallet.network.response_data.ThirdPartyPaymentResultDTO;
import com.lanvitor.android.sdk.wallet.network.response_data.WithdrawResultDTO;

import retrofit2.Call;
import retrofit2.ext.StandardResponse;
import retrofit2.ext.bean.StdResponse;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WalletSpayService {

    /**
     * Interface fields are implicitly public static final. These are kept as strings, so they fit
     * String form fields such as recharge's accountType directly.
     */
    String ACCOUNT_TYPE_DEFAULT = "201";
    String ACCOUNT_TYPE_EARNEST_MONEY = "202";

    String WITHDRAW_CHANNEL_EARNEST_MONEY = "MARGIN";
    String WITHDRAW_CHANNEL_DEFAULT = "FUNDOUT";

    /**
     * Consecutive codes from 0 to 3. A status outside that range has no named constant here.
     */
    int AUDIT_STATUS_NOT_SUBMIT = 0;            // 未提交资料
    int AUDIT_STATUS_NOT_AUDIT = 1;             // 未认证
    int AUDIT_STATUS_AUDITING = 2;              // 认证中
    int AUDIT_STATUS_FAILED = 3;                // 失败

    /**
     * Takes no parameters, so the caller is identified only by the headers that ServiceAccessor's
     * interceptor adds.
     */
    @StandardResponse
    @GET("wallet/v3/info.json")
    Call<StdResponse<MyWalletInfoDTO>> getMyWalletInfo();

    @StandardResponse
    @FormUrlEncoded
    @POST("bill/query.json")
    Call<StdResponse<BillsData>> getBillList(@Field("type") String type,
                                             @Field("index") int index,
                                             @Field("pageSize") int pageSize);

    /**
     * Uses the same paging pair as getBillList, but sent as a GET query string, e.g.
     * ?index=1&pageSize=20.
     */
    @StandardResponse
    @GET("bill/queryUnsettleBill.json")
    Call<StdResponse<BillsData>> getPendingBillList(@Query("index") int index,
                                                    @Query("pageSize") int pageSize);

    @StandardResponse
    @GET("accountCard/queryAccountCardState.json")
    Call<StdResponse<JsonObject>> hasCard();

    @StandardResponse
    @POST("member/active_user.json")
    Call<StdResponse<JsonObject>> activePos();

    @StandardResponse
    @GET("wallet/innerAccount/getEntranceUrl.json")
    Call<StdResponse<JsonObject>> getEntranceUrl();

    @StandardResponse
    @GET("accountCard/queryAccountType.json")
    Call<StdResponse<JsonObject>> isEnterprise();

    @StandardResponse
    @FormUrlEncoded
    @POST("quickpay/bankInfoCheck.json")
    Call<StdResponse<BankInfoCheckDTO>> bankInfoCheck(@Field("cardNo") String debitCardNo,
                                                      @Field("accName") String accName,
                                                      @Field("mobile") String mobile,
                                                      @Field("idCard") String idCard,
                                                      @Field("channelCode") String channelCode);

    /**
     * Takes the five card fields of bankInfoCheck in the same order, plus the verification code
     * and three binding fields.
     */
    @StandardResponse
    @FormUrlEncoded
    @POST("quickpay/captchaCheck.json")
    Call<StdResponse<CaptchaCheckDTO>> captchaCheck(@Field("cardNo") String debitCardNo,
                                                    @Field("accName") String accName,
                                                    @Field("mobile") String mobile,
                                                    @Field("idCard") String idCard,
                                                    @Field("channelCode") String channelCode,
                                                    @Field("verifyCode") String verifyCode,
                                                    @Field("bindNo") String bindNo,
                                                    @Field("isNewBind") int isNewBind,
                                                    @Field("bankcardId") String bankcardId);

    @StandardResponse
    @FormUrlEncoded
    @POST("quickpay/is_authority.json")
    Call<StdResponse<CheckIsBankCardAuthorityDTO>> checkIsBankCardAuthority(@Field("bankcardId") String bankcardId,
                                                                            @Field("payChannel") String payChannel);

    /**
     * Also a POST with no body, like activePos.
     */
    @StandardResponse
    @POST("recharge/createOrder.json")
    Call<StdResponse<OrderDTO>> createRechargeOrder();

    /**
     * The first of three recharge overloads on the same path. Java picks one by argument types,
     * and only the quick-pay map variant parses the reply as QuickPayResultData. Here amountFens
     * is a String, while calcFee, mobilePay and withdraw take a long.
     */
    @StandardResponse
    @FormUrlEncoded
    @POST("recharge/v4/mobilePay.htm")
    Call<StdResponse<ThirdPartyPaymentResultDTO>> recharge(@Field("amountFens") String amountFens,
                                                           @Field("channelName") String channelName,
                                                           @Field("businessCode") String businessCode,
                                                           @Field("extension") String extension,
                                                           @Field("vPwd") String vPwd,
                                                           @Field("accountType") String accountType);

    @StandardResponse
    @FormUrlEncoded
    @POST("recharge/v4/mobilePay.htm")
    Call<StdResponse<ThirdPartyPaymentResultDTO>> recharge(@FieldMap RechargeUseThirdPartyRequestData requestData);

    @StandardResponse
    @FormUrlEncoded
    @POST("recharge/v4/mobilePay.htm")
    Call<StdResponse<QuickPayResultData>> recharge(@FieldMap RechargeUseQuickPayRequestData requestData);

    /**
     * Replies with the same QuickPayResultData type as quick-pay recharge, looked up by outOrderNo
     * alone.
     */
    @StandardResponse
    @FormUrlEncoded
    @POST("bill/query_one.json")
    Call<StdResponse<QuickPayResultData>> billQueryOne(@Field("outOrderNo") String outOrderNo);


    @StandardResponse
    @FormUrlEncoded
    @POST("channel/v1/list.json")
    Call<StdResponse<PayMethodListDTO>> getPayMethodList(@Field("businessCode") String businessCode,
                                                         @Field("service") String service);

    /**
     * A long amount is written with its decimal text, e.g. 1999 becomes amountFens=1999.
     */
    @StandardResponse
    @FormUrlEncoded
    @POST("channel/v1/calculate.json")
    Call<StdResponse<CalcFeeResultDTO>> calcFee(@Field("amountFens") long amountFens,
                                                @Field("channelName") String channelName,
                                                @Field("businessCode") String businessCode,
                                                @Field("service") String service);
    /**
     * This name is overloaded: the map form posts to payment/v4, while the field-list mobilePay
     * below posts to directpay/v4. Choosing an overload by its arguments therefore also chooses
     * the endpoint.
     */
    @StandardResponse
    @FormUrlEncoded
    @POST("payment/v4/mobilePay.htm")
    Call<StdResponse<ThirdPartyPaymentResultDTO>> mobilePay(@FieldMap MobilePayRequestData requestData);

    /**
     * Posts to the v5 payment path, keyed by paymentOrderNo with a sign value supplied by the
     * caller.
     */
    @StandardResponse
    @FormUrlEncoded
    @POST("payment/v5/mobilePay.htm")
    Call<StdResponse<ThirdPartyPaymentResultDTO>> payByPaymentCode(@Field("amountFens") long amountFens,
                                                                   @Field("paymentOrderNo") String paymentOrderNo,
                                                                   @Field("channelName") String channelName,
                                                                   @Field("sign") String sign,
                                                                   @Field("vPwd") String vPwd);

    @StandardResponse
    @FormUrlEncoded
    @POST("directpay/v4/mobilePay.htm")
    Call<StdResponse<ThirdPartyPaymentResultDTO>> mobilePay(@Field("amountFens") long amountFens,
                                                            @Field("channelName") String channelName,
                                                            @Field("businessCode") String businessCode,
                                                            @Field("extension") String extension,
                                                            @Field("orderInfoExtension") String orderInfoExtension,
                                                            @Field("orderId") String orderId);

    @StandardResponse
    @FormUrlEncoded
    @POST("withdraw/v5/mobilePay.htm")
    Call<StdResponse<WithdrawResultDTO>> withdraw(@Field("amountFens") long amountFens,
                                                  @Field("businessCode") String businessCode,
                                                  @Field("bankAccountNo") String bankAccountNo,
                                                  @Field("bankName") String bankName,
                                                  @Field("bankBranchName") @Nullable String bankBranch,
                                                  @Field("ownerName") String ownerName,
                                                  @Field("cardId") String cardId,
                                                  @Field("codeType") String codeType,
                                                  @Field("vPwd") String vPwd,
                                                  @Field("cardAttribute") String cardAttributes,
                                                  @Field("channelName") String channelName,
                                                  @Field("marginExtension") String marginExtension
    );

    @StandardResponse
    @GET("wallet/margin/info.json")
    Call<StdResponse<EarnestMoneyList>> getEarnestMoneyAccountList();

    /**
     * Uses the same type, index and pageSize fields as getBillList, plus accountCode, on the
     * margin bill path.
     */
    @StandardResponse
    @FormUrlEncoded
    @POST("bill/margin/query.json")
    Call<StdResponse<BillsData>> getEarnestMoneyBillList(@Field("type") String type,
                                                         @Field("index") int index,
                                                         @Field("pageSize") int pageSize,
                                                         @Field("accountCode") String accountCode);

    @StandardResponse
    @GET("member/audit/queryAudit.json")
    Call<StdResponse<AuditInfo>> getAuditInfo();

    /**
     * amount is a String, like recharge's amountFens, and is sent unchanged as the amount field.
     */
    @StandardResponse
    @FormUrlEncoded
    @POST("bkcard/bankWithChannel.json")
    Call<StdResponse<BankCardListWithChannelDTO>> getBankCardsWithChannel(@Field("amount") String amount);
}
