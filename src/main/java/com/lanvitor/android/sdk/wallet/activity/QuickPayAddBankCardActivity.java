/*
 * Lets the user enter a bank card number to bind for quick pay, and checks the card before moving
 * on to phone verification. onCreate reads the amount extra, then initView starts two requests.
 * The support-bank request fills the info text and the list link. The audit request either shows
 * the stored real name or, when the user is not yet authenticated, closes the screen. submit
 * branches on that audit result: an authenticated user gets a Luhn check and a card identification
 * and then goes on to QuickPayCheckPhoneActivity, while anyone else sends name and ID number for
 * authentication and stays on this screen.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.AuthenticateRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.model.IdentifyBankCard;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.api.model.SupportBank;
import com.lanvitor.android.sdk.wallet.api.model.SupportBankInfo;
import com.lanvitor.android.sdk.wallet.dialogs.ConfirmDialog;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingDialog;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.response_data.AuditInfo;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.Luhn;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;
import com.lanvitor.android.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public class QuickPayAddBankCardActivity extends BaseActivity implements View.OnClickListener {

    public TextView tv_submit;
    public EditText et_card_no;
    public AuditInfo mRealNameInfoDTO;
    public EditText et_card_owner;
    public EditText et_id_card;
    public LinearLayout ll_not_auth_name;
    public LinearLayout ll_already_auth_name;
    public EditText et_card_owner_already_auth;
    public LinearLayout ll_id_card;
    public TextView tv_support_bank_info ;
    public TextView tv_check;

    /**
     * Intent extra name for the amount; onCreate copies it into mAmount, which submit sends with
     * the card identification request.
     */
    public static final String KEY_AMOUNT = "key_amount";
    public String mAmount;
    public ConfirmDialog confirmDialog;


    /**
     * Wraps the amount in the intent so callers don't need to know the extra key; a null amount
     * still starts the screen, with mAmount left null.
     */
    public static void start(BaseActivity activity, String amount) {
        activity.startActivity(new Intent(activity, QuickPayAddBankCardActivity.class).putExtra(KEY_AMOUNT, amount));
    }

    /**
     * Binds the views, wires the click and text listeners, and starts both network requests; the
     * order of those requests matters.
     */
    private void initView() {
        confirmDialog = new ConfirmDialog(this);
        supportBank = new SupportBank();
        et_id_card = (EditText) findViewById(R.id.et_id_card);
        et_card_owner_already_auth = (EditText) findViewById(R.id.et_card_owner_already_auth);
        et_card_no = (EditText) findViewById(R.id.et_confirm_card_no);
        et_card_owner = (EditText) findViewById(R.id.et_card_owner);
        ll_already_auth_name = (LinearLayout) findViewById(R.id.ll_already_auth_name);
        ll_not_auth_name = (LinearLayout) findViewById(R.id.ll_not_auth_name);
        ll_id_card = (LinearLayout) findViewById(R.id.ll_id_card);
        tv_support_bank_info = (TextView) findViewById(R.id.tv_support_bank_info);
        tv_check = (TextView) findViewById(R.id.tv_check);

        findViewById(R.id.rl_real_name_detail).setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_check).setOnClickListener(this);
        CommonUtils.connectEditTextAndClearButton(et_id_card, findViewById(R.id.iv_clear_amount));
        CommonUtils.connectEditTextAndClearButton(et_card_no, findViewById(R.id.iv_clear_confirm_card));
        CommonUtils.addFourDigitCardFormatWatcher(et_card_no);
        // Must run before requestHasAuth, because it assigns mSupportBankDialog, which the
        // unauthenticated branch there dismisses; swapping the two calls would dismiss a null
        // dialog.
        requestSupportBankInfo();
        requestHasAuth();
        et_card_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rechecks the length after each edit, including edits made by the four-digit
                // formatter, so the submit button follows the field.
                isValidForm();
            }
        });
    }

    /**
     * Counts only the digits and no spaces, and enables submit for 12 to 19 characters inclusive;
     * "6222 0212 3456 7890" gives 16 and enables it, while 11 digits disable it. The Luhn check
     * happens later, in submit.
     */
    private void isValidForm() {
        String card = et_card_no.getText().toString().replace(" ", "").trim();
        if (card.length() >= 12 && card.length() <= 19){
            tv_submit.setEnabled(true);
        } else {
            tv_submit.setEnabled(false);
        }

    }

    /**
     * Both branches end in QuickPayCheckPhoneActivity with an empty card id and isNewBindCard
     * true; a card the server marks invalid first needs an explicit confirmation.
     */
    private void onBankCardIsValid(final String cardNo, final IdentifyBankCard bankCard) {
        if (bankCard.is_valid()) {
            QuickPayCheckPhoneActivity.start(this, bankCard.getBank_name(), "", cardNo, bankCard.getChannel(), true);
        } else {
            // This local dialog shadows the confirmDialog field, so the real-name explanation
            // dialog keeps its own title and message.
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage("该卡不支持本次交易，您可返回进行更换银行卡或继续完成绑卡");
            confirmDialog.setLeftButton(R.string.back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setRightButton("继续", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    QuickPayCheckPhoneActivity.start(QuickPayAddBankCardActivity.this, bankCard.getBank_name(), "", cardNo, bankCard.getChannel(), true);
                }
            });
            confirmDialog.show();
        }
    }


    /**
     * Loads the real-name audit state that decides which name layout is shown and which branch
     * submit takes.
     */
    private void requestHasAuth() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        ServiceAccessor.getWalletSpayService().getAuditInfo().enqueue(new AbsCallback<AuditInfo>() {
            @Override
            public void onResponse(Call<StdResponse<AuditInfo>> call, Response<StdResponse<AuditInfo>> response) {
                super.onResponse(call, response);
                dialog.dismiss();
                StdResponse<AuditInfo> body = response.body();
                // A null body leaves mRealNameInfoDTO null, so the layouts stay as inflated and
                // submit later takes the unauthenticated branch.
                mRealNameInfoDTO = body != null ? body.getData() : null;
                if (mRealNameInfoDTO != null) {
                    if (mRealNameInfoDTO.isAuthenticated()) {
                        ll_already_auth_name.setVisibility(View.VISIBLE);
                        ll_not_auth_name.setVisibility(View.GONE);
                        ll_id_card.setVisibility(View.GONE);
                        et_card_owner_already_auth.setText(mRealNameInfoDTO.getRealName());
                        // The name comes from the audit record and is made read-only; submit uses
                        // mRealNameInfoDTO rather than this field's text.
                        et_card_owner_already_auth.setFocusable(false);
                    } else {
                        //尚未进行实名认证
                        ToastUtil.show("请先进行实名认证");
                        // Closes the support-bank loading dialog as well, because finish would
                        // otherwise leave it attached to a finishing activity.
                        mSupportBankDialog.dismiss();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<StdResponse<AuditInfo>> call, Throwable t) {
                // No toast here, and mRealNameInfoDTO stays null, so a failed request also leads
                // to the unauthenticated submit path.
                dialog.dismiss();
            }
        });
    }


    /**
     * Empty until the support-bank request succeeds; tv_check is made visible only once this has
     * been set.
     */
    public String supportBankH5 = "";

    /**
     * Kept as a field so requestHasAuth can close it when it finishes the screen.
     */
    private LoadingDialog mSupportBankDialog;

    /**
     * Only the first returned item is used; an empty or null list leaves the info text and the
     * check link as inflated.
     */
    private void requestSupportBankInfo() {
        final LoadingDialog dialog = mSupportBankDialog = new LoadingDialog(this);
        dialog.show();
        MobilePayResClient.getInstance().getSupportBankInfo(this, new AbstractRestClient.ResponseCallBack() {
            @Override
            public void onFailure(com.lanvitor.android.sdk.wallet.api.Response response, Throwable error) {
                dialog.dismiss();
                NetworkToastUtil.showResponseMessage(response, error, "获取支持银行信息失败");
            }

            @Override
            public void onSuccess(com.lanvitor.android.sdk.wallet.api.Response response) {
                dialog.dismiss();
                SupportBankInfo model = (SupportBankInfo) response.getModel();
                List<SupportBankInfo.Info> infos = model.getItems();
                if(infos == null || infos.size() == 0){
                    return;
                }
                SupportBankInfo.Info info = infos.get(0);
                if (info != null){
                    tv_support_bank_info.setText(info.getSupportBankInfo());
                    supportBankH5 = info.getH5();
                    tv_check.setVisibility(View.VISIBLE);
                }


            }
        });

    }

    /**
     * Reuses the shared confirmDialog field; a blank title leaves any earlier title in place, and
     * only the left button is set.
     */
    private void showConfirmContinueDialog(String content, String title) {

        if (!StringUtils.isBlank(title)) {
            confirmDialog.setConfirmTitle(title);
        }
        confirmDialog.setMessageAlignLeft(content);

        confirmDialog.setLeftButton("我知道了", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_add_bank_card);
        PaymentInfo.getInstance().putIntoFlow(this);
        // Stays null when the screen was started without the extra.
        mAmount = getIntent().getStringExtra(KEY_AMOUNT);
        initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            //提交绑卡信息
            submit();
        } else if (id == R.id.iv_cancel) {
            finish();
        } else if (id == R.id.rl_real_name_detail) {
            //展示实名详情
            showConfirmContinueDialog(getResources().getString(R.string.ic_real_name_detail), "持卡人说明");
        } else if (id == R.id.tv_check) {
            //查看支持的银行列表
            WebViewActivity.start(this, supportBankH5);
        }

    }

    public SupportBank supportBank;

    private void submit() {
        // Field text with the formatter's spaces removed. The same string goes to Luhn, bankCardIdentify and
        // QuickPayCheckPhoneActivity.start.
        final String cardNo = et_card_no.getText().toString().replace(" ", "");
        // No audit answer yet, or a failed request, takes the unauthenticated path.
        //如果已经认证
        if (mRealNameInfoDTO != null && mRealNameInfoDTO.isAuthenticated()) {
            // Tests the string with spaces removed, so a field holding only spaces counts as
            // blank.
            if (StringUtils.isBlank(cardNo)) {
                ToastUtil.show("请输入银行卡号");
                return;
            }
            // Fills the shared supportBank holder with the card number, name, ID number and
            // support-bank link before the card is identified.
            supportBank.setCardNo(cardNo);
            supportBank.setRealName(mRealNameInfoDTO.getRealName() + "");
            supportBank.setIdCardNum(mRealNameInfoDTO.getIdNumber());
            supportBank.setSupppotBankH5(supportBankH5);
            // A failed Luhn checksum stops here with a toast and makes no network call.
            if (Luhn.luhn(cardNo)) {
                final LoadingDialog dialog = new LoadingDialog(this);
                dialog.show();
                // Identifies the card for the "quickpay" scene with this payment's amount; either
                // callback dismisses the loading dialog first.
                MobilePayResClient.getInstance().bankCardIdentify(this, cardNo, "quickpay", mAmount, new AbstractRestClient.ResponseCallBack() {
                    @Override
                    public void onFailure(com.lanvitor.android.sdk.wallet.api.Response response, Throwable error) {
                        dialog.dismiss();
                        // A failure response can still carry an IdentifyBankCard model; when it
                        // does, the flow continues as on success, which for a card marked not
                        // valid means the confirm dialog.
                        final IdentifyBankCard bankCard = (IdentifyBankCard) response.getModel();
                        if (bankCard != null) {
                            onBankCardIsValid(cardNo, bankCard);
                        } else {
                            NetworkToastUtil.showResponseMessage(response, error, "");
                        }
                    }

                    @Override
                    public void onSuccess(com.lanvitor.android.sdk.wallet.api.Response response) {
                        dialog.dismiss();
                        final IdentifyBankCard bankCard = (IdentifyBankCard) response.getModel();
                        onBankCardIsValid(cardNo, bankCard);
                    }
                });
            } else {
                ToastUtil.show("卡号输入有误，请核对后重新输入");
            }

        } else {
            // Checks card, name and ID number in that order and stops at the first blank field
            // with its own toast.
            if (StringUtils.isBlank(et_card_no.getText().toString())) {
                ToastUtil.show("请输入银行卡号");
                return;
            }

            if (StringUtils.isBlank(et_card_owner.getText().toString())) {
                ToastUtil.show("请输入真实姓名");
                return;
            }

            if (StringUtils.isBlank(et_id_card.getText().toString())) {
                ToastUtil.show("请输入身份证号码");
                return;
            }

            // Only the trimmed name and ID number go to the authentication request; the card
            // number is not part of it.
            Map<String, Object> map = new HashMap<>();
            map.put("name", et_card_owner.getText().toString().trim());
            map.put("id_number", et_id_card.getText().toString().trim());

            supportBank.setRealName(et_card_owner.getText().toString().trim());
            supportBank.setCardNo(cardNo);
            supportBank.setIdCardNum(et_id_card.getText().toString().trim());
            supportBank.setSupppotBankH5(supportBankH5);
            final LoadingDialog dialog = new LoadingDialog(this);

            dialog.show();
            AuthenticateRestClient.getInstance().applyAuthenticate(map, new AbstractRestClient.ResponseCallBack() {
                @Override
                public void onFailure(com.lanvitor.android.sdk.wallet.api.Response response, Throwable error) {
                    dialog.dismiss();
                    NetworkToastUtil.showResponseMessage(response, error, R.string.submit_failed);
                }

                @Override
                public void onSuccess(com.lanvitor.android.sdk.wallet.api.Response response) {
                    dialog.dismiss();
                    // On success the user stays on this screen; the server's message is shown and
                    // an event is broadcast.
                    ToastUtil.show(response.getMessage());
                    // A Message with what 100 is posted on the default EventBus for any subscriber
                    // that reacts to a completed authentication.
                    Message message = new Message();
                    message.what = 100;
                    EventBus.getDefault().post(message);
                }
            });
        }
    }
}
