/*
 * Runs a withdrawal screen where the user picks a bank card, enters an amount and chooses an
 * arrival type (T1, T0 or D0) before paying out with a pay password. onCreate binds the views,
 * reads the intent extras, then starts four requests: enterprise status, bound cards, the
 * withdrawal copy writer that lists arrival types with their balances, and a pay-password check.
 * Typing an amount schedules a debounced server check; its WithdrawFee result updates which
 * arrival types are enabled and then feeds enableSubmitIfFormValid, the only code that can turn
 * the submit button on. Submitting either pays at once with a password carried in SupportBank or
 * opens a password dialog, and a successful call opens the confirm screen.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.WalletSdk;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.Constant;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.model.BankCard;
import com.lanvitor.android.sdk.wallet.api.model.ListResult;
import com.lanvitor.android.sdk.wallet.api.model.SupportBank;
import com.lanvitor.android.sdk.wallet.api.model.WithdrawCopyWriter;
import com.lanvitor.android.sdk.wallet.api.model.WithdrawFee;
import com.lanvitor.android.sdk.wallet.dialogs.LoadingPayDialog;
import com.lanvitor.android.sdk.wallet.dialogs.MyDialog;
import com.lanvitor.android.sdk.wallet.dialogs.PayPasswordListener;
import com.lanvitor.android.sdk.wallet.model_helper.OnResultListener;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.response_data.WithdrawResultDTO;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.ImageUtil;
import com.lanvitor.android.sdk.wallet.utils.MoneyUtil;
import com.lanvitor.android.sdk.wallet.utils.NetworkToastUtil;
import com.lanvitor.android.sdk.wallet.utils.PasswordHelper;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;
import com.lanvitor.android.sdk.wallet.widgets.BusinessAccountCard;
import com.lanvitor.android.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

/**
 * State is filled in by callbacks that can arrive in any order: bankCard, wdCopyWriter and
 * withdrawFee start null, and mChosenCodeType and mWalletBalance are rewritten by several paths,
 * so each reader checks for null or re-derives what it needs.
 */
public class NewWithdrawActivity extends BaseActivity {

    public ViewGroup mChooseArriveTypeArea;

    /**
     * Arrival code types; enableSubmitIfFormValid enables submit only while mChosenCodeType equals
     * one of these three.
     */
    public static final String D0 = "D0";
    public static final String T0 = "T0";
    public static final String T1 = "T1";
    @Deprecated
    public static final String KEY_IS_ENTERPRISE_USER = "IS_ENTERPRISE_USER";
    public static final String KEY_IS_EARNEST_MONEY = "IS_EARNEST_MONEY";
    public static final String KEY_AVAILABLE_EARNEST_MONEY_AMOUNT = "AVAILABLE_EARNEST_MONEY_AMOUNT";
    public static final String KEY_EXTENSION = "KEY_EXTENSION";
    public static final String KEY_BUSINESS_CODE = "BUSINESS_CODE";
    public static final String KEY_FROM_BANK_CARD = "FROM_BANK_CARD";
    public static final String KEY_BANK_CARD = "BANK_CARD";
    /**
     * Request codes for startActivityForResult; REQUEST_CODE_CONFIRM is also used as the what of
     * the EventBus Message handled in onEvent.
     */
    public static final int REQUEST_CODE_CHOOSE_BANK_CARD = 101;
    public static final int REQUEST_CODE_CONFIRM = 102;

    /**
     * Destination card; null until the bound-card list loads or a card is chosen, and
     * startCheckAmount does nothing while it is null.
     */
    public BankCard bankCard;
    public boolean isEnterpriseUser;
    public boolean isEarnestMoney;

    /**
     * Fee quote from the last successful amount check; submit stays disabled while it is null,
     * which is why the submit click can call setInputAmount on it without a check.
     */
    public WithdrawFee withdrawFee;
    public String withdrawExtensionInfo;

    public ChooseArriveWayAdapter mChooseArriveWayAdapter;
    public RecyclerView rv_choose_arrive_way;
    public TextView tv_important_info;
    public TextView bankLimitTv;
    public ImageView iv_bank_ic;
    public TextView tv_bank_name;

    public TextView tv_bank_num;

    public EditText et_amount;
    public View et_amount_clear;

    public View tv_submit;
    public BusinessAccountCard businessAccountCard;
    public View personalCardContainer;
    /**
     * Held in the same unit as MoneyUtil.toCent results, since typed amounts are converted with
     * toCent before being compared against it.
     */
    public long mWalletBalance;//钱包可用余额

    /**
     * When it reports that a pay password was already entered, submit skips the password dialog
     * and uses the password it carries.
     */
    public SupportBank mSupportBank;//支持的银行卡数据
    public String mBusinessCode;

    /**
     * Earnest-money amount text from the intent; when non-empty in earnest-money mode it fixes
     * mWalletBalance, and updateHint and enableSubmitIfFormValid stop replacing it.
     */
    public String availableEarnestMoney = "";

    /**
     * Set by a failed amount check and cleared by a successful one; while true, switching arrival
     * type re-runs the check instead of only re-validating.
     */
    public boolean networkError = false;
    /**
     * Starts at T1 and is replaced by the first copy-writer item once startGetWithdrawInfo
     * succeeds.
     */
    public String mChosenCodeType = T1;
    /**
     * Replaced by an unmodifiable wrapper in startGetWithdrawInfo; the list cannot change size
     * afterwards, but its items are still mutated through setEnable.
     */
    public List<WithdrawCopyWriter.ArriveTimeCW> mArriveTimeCWs = new ArrayList<>();
    /**
     * One Handler shared by every instance; removeCallbacks is always called before postDelayed so
     * at most one amount check is pending.
     */
    public static final Handler HANDLER = new Handler();
    /**
     * Shared token for the debounced check, so typing and a card change cancel each other's
     * pending run.
     */
    public Runnable mCheckAmountRunnable = new Runnable() {
        @Override
        public void run() {
            startCheckAmount();
        }
    };
    /**
     * Withdrawal copy writer from startGetWithdrawInfo; null until that request succeeds.
     */
    public WithdrawCopyWriter wdCopyWriter;

    /**
     * Renders mArriveTimeCWs and reads and writes the activity's mChosenCodeType directly, so
     * every rebind reflects the current choice.
     */
    public class ChooseArriveWayAdapter extends RecyclerView.Adapter<ChooseArriveWayAdapter.VH> {

        public class VH extends RecyclerView.ViewHolder {
            public View itemRoot;
            public ImageView iv_checkbox;
            public TextView tv_tx_title;
            public TextView tv_tx_tip;

            public VH(View itemView) {
                super(itemView);
                itemRoot = itemView.findViewById(R.id.root);
                iv_checkbox = itemView.findViewById(R.id.iv_checkbox);
                tv_tx_title = itemView.findViewById(R.id.tv_tx_title);
                tv_tx_tip = itemView.findViewById(R.id.tv_tx_tip);
            }
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NewWithdrawActivity.this).inflate(R.layout.walletsdk_item_choose_code_type, parent, false);
            VH vh = new VH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Returning early leaves a recycled holder showing whatever it last bound.
            final WithdrawCopyWriter.ArriveTimeCW arriveTimeCW = mArriveTimeCWs.get(position);
            if (arriveTimeCW == null) {
                return;
            }
            boolean enable = arriveTimeCW.isEnable();
            holder.itemRoot.setEnabled(enable);
            holder.tv_tx_title.setEnabled(enable);
            holder.tv_tx_tip.setEnabled(enable);
            // A row is checked only if it is enabled and matches the choice, so a chosen type that
            // became disabled shows unchecked.
            holder.iv_checkbox.setBackgroundResource(enable && TextUtils.equals(arriveTimeCW.getCodeType(), mChosenCodeType)
                    ? R.drawable.icon_checkbox_trans_checked : R.drawable.icon_checkbox_trans_uncheck);
            holder.tv_tx_title.setText(arriveTimeCW.getTxTitle());
            holder.tv_tx_tip.setText(arriveTimeCW.getTxTip());
            if (enable) {
                // Only enabled rows get a listener; it is cleared otherwise because holders are
                // recycled and would keep an old listener.
                holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newCodeType = arriveTimeCW.getCodeType();
                        // Re-selecting the current type is ignored so no redundant check or redraw
                        // runs.
                        if (TextUtils.equals(newCodeType, mChosenCodeType)) return;
                        mChosenCodeType = newCodeType;
                        // The new type's balance becomes the limit before validation, so the typed
                        // amount is measured against the selected type.
                        updateHint(MoneyUtil.toString(arriveTimeCW.getBalance()));
                        // After a failed check withdrawFee may be stale or null, so a fresh check
                        // is requested rather than only re-validating.
                        if (networkError) {
                            startCheckAmount();
                        } else {
                            enableSubmitIfFormValid();
                        }
                        // Redraws every row so the checkmark moves from the old choice to the new
                        // one.
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.itemRoot.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return mArriveTimeCWs.size();
        }

        /**
         * Copies the enable flag of each arrive way in the fee onto the copy-writer item with the
         * same code type; items with no match keep their current flag. If that leaves the chosen
         * type disabled, the first enabled item becomes the choice and sets the balance and hint;
         * if none is enabled the choice is left as it was.
         */
        public void setNewData(WithdrawFee withdrawFee) {
            List<WithdrawFee.ArriveWay> newArriveWays = withdrawFee.getList();
            int size = mArriveTimeCWs.size();
            for (int i = 0; i < size; i++) {
                WithdrawCopyWriter.ArriveTimeCW arriveTimeCW = mArriveTimeCWs.get(i);
                int size1 = newArriveWays.size();
                for (int j = 0; j < size1; j++) {
                    WithdrawFee.ArriveWay arriveWay = newArriveWays.get(j);
                    if (TextUtils.equals(arriveTimeCW.getCodeType(), arriveWay.getCodeType())) {
                        boolean enable = arriveWay.isEnable();
                        mArriveTimeCWs.get(i).setEnable(enable);
                    }
                }
            }
            if (needForceSetArriveWay()) {
                for (WithdrawCopyWriter.ArriveTimeCW arriveTimeCW : mArriveTimeCWs) {
                    if (arriveTimeCW.isEnable()) {
                        mChosenCodeType = arriveTimeCW.getCodeType();
                        mWalletBalance = arriveTimeCW.getBalance();
                        et_amount.setHint(String.format("可转出余额%s元", mWalletBalance));
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * True only when the chosen code type is in the list and disabled; a chosen type missing
         * from the list gives false, so nothing is forced.
         */
        public boolean needForceSetArriveWay() {
            for (WithdrawCopyWriter.ArriveTimeCW arriveTimeCW : mArriveTimeCWs) {
                if (TextUtils.equals(arriveTimeCW.getCodeType(), mChosenCodeType)) {
                    return !arriveTimeCW.isEnable();
                }
            }
            return false;
        }
    }

    /**
     * Must run before initView and before any request callback, because those use et_amount,
     * tv_submit and the adapter created here.
     */
    private void findViews() {

        tv_important_info = findViewById(R.id.tv_important_info);
        iv_bank_ic = findViewById(R.id.iv_bank_ic);

        tv_bank_name = findViewById(R.id.tv_bank_name);
        tv_bank_num = findViewById(R.id.tv_bank_num);

        et_amount = findViewById(R.id.et_amount);
        et_amount_clear = findViewById(R.id.et_amount_clear);

        mChooseArriveTypeArea = findViewById(R.id.rl_choose_arrive_type_area);
        rv_choose_arrive_way = findViewById(R.id.rv_choose_arrive_way);
        mChooseArriveWayAdapter = new ChooseArriveWayAdapter();
        rv_choose_arrive_way.setAdapter(mChooseArriveWayAdapter);
        rv_choose_arrive_way.setLayoutManager(new LinearLayoutManager(this));
        tv_submit = findViewById(R.id.tv_submit);
        bankLimitTv = ((TextView) findViewById(R.id.tv_bank_limit));

        findViewById(R.id.iv_cancel).setOnClickListener(onViewClicked);
        personalCardContainer = findViewById(R.id.rl_my_bank_card);
        businessAccountCard = findViewById(R.id.business_account_card_container);
        businessAccountCard.setOnClickListener(onViewClicked);
        personalCardContainer.setOnClickListener(onViewClicked);
        findViewById(R.id.et_amount_clear).setOnClickListener(onViewClicked);
        // Submit handler; the button is only enabled with a fee quote present, but the amount is
        // checked again here on its own.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick(v)) {
                    return;
                }

                long moneyNum = MoneyUtil.toCent(et_amount.getText().toString());

                // Rejects zero, negative and over-balance amounts even if the button was enabled
                // earlier.
                if (moneyNum <= 0 || moneyNum > mWalletBalance) {
                    ToastUtil.show("请输入正确的金额");
                    return;
                }

                // Both paths store the typed amount on the fee first. The amount sent is
                // getCalculateAmount, the fee's real amount for the chosen type, not the typed
                // text.
                if (mSupportBank != null && mSupportBank.isHasInputPayPassword()) {
                    withdrawFee.setInputAmount(et_amount.getText().toString());
                    withDrawProcess(getCalculateAmount(), mSupportBank.getPwd());
                    return;
                }

                // With neither a pre-entered password nor a card, the click does nothing.
                if (bankCard != null) {
                    withdrawFee.setInputAmount(et_amount.getText().toString());
                    showWithDrawDialog();
                }
            }
        });

        findViewById(R.id.withdraw_all_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filling the field fires the TextWatcher, which schedules the amount check like
                // manual typing.
                et_amount.setText(MoneyUtil.toString(mWalletBalance));
            }
        });
        findViewById(R.id.iv_withdraw_info).setOnClickListener(onShowH5Page);
        findViewById(R.id.tv_agreement).setOnClickListener(onShowH5Page);
    }

    /**
     * Opens the withdrawal info or the charge agreement page in a WebView, guarded against fast
     * double taps.
     */
    public View.OnClickListener onShowH5Page = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastDoubleClick(v)) {
                return;
            }
            int id = v.getId();
            if (id == R.id.iv_withdraw_info) {
                WebViewActivity.start(NewWithdrawActivity.this, Constant.URL_WITHDRAW_INFO);
            } else if (id == R.id.tv_agreement) {
                WebViewActivity.start(NewWithdrawActivity.this, Constant.URL_CHARGE_AGREEMENT);
            }
        }
    };

    /**
     * Shared by close, clear and both card containers; either card container opens the card
     * chooser, whose result returns through onActivityResult.
     */
    public View.OnClickListener onViewClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (CommonUtils.isFastDoubleClick(v)) {
                return;
            }
            int id = v.getId();
            if (id == R.id.iv_cancel) {
                CommonUtils.finishActivityWithAnim(NewWithdrawActivity.this, R.anim.slide_right_out);
            } else if (id == R.id.business_account_card_container || id == R.id.rl_my_bank_card) {
                Intent intent = new Intent(NewWithdrawActivity.this, ChooseBankCardForWithdrawActivity.class);
                intent.putExtra(KEY_IS_ENTERPRISE_USER, isEnterpriseUser);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_BANK_CARD);
            } else if (id == R.id.et_amount_clear) {
                et_amount.setText("");
            }
        }
    };

    /**
     * Driven by the copy writer's click flag. Only the personal container loses its listener; the
     * business card keeps its listener and only has clickable and enabled toggled.
     */
    private void enableBankClick(boolean enable) {
        personalCardContainer.setClickable(enable);
        personalCardContainer.setEnabled(enable);
        personalCardContainer.setOnClickListener(enable ? onViewClicked : null);
        findViewById(R.id.iv_arrow).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        businessAccountCard.setClickable(enable);
        businessAccountCard.setEnabled(enable);
    }

    /**
     * If the user has no pay password, the set-password flow is shown; failing or dismissing it
     * finishes this screen, as does a failed lookup. A successful setup keeps the screen open.
     */
    private void checkHasPassword() {
        NewWithdrawActivity activity = this;
        PayUtils.checkHasPassword(new OnResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean hasPsw) {
                if (hasPsw) {
                    return;
                }
                PasswordHelper.showSetPassWord(activity.findViewById(android.R.id.content), new PasswordHelper.OnResultListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed() {
                        activity.finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {
                NetworkToastUtil.showResponseMessage(null, e, "网路异常");
                activity.finish();
            }
        });
    }

    /**
     * 设置底部提示语句
     */
    private void setBottomText(@NonNull String codeType) {
        // Empty when no copy writer is loaded yet.
        bankLimitTv.setText(getBottomText(codeType));
    }

    /**
     * With zero or one item the tip is the success tip for codeType; with two or more it is the
     * business limit tip for a business account card and the normal limit tip otherwise; null
     * items give "".
     */
    private String getBottomText(String codeType) {
        if (wdCopyWriter == null) {
            return "";
        }
        String tip = "";
        List<WithdrawCopyWriter.ArriveTimeCW> items = wdCopyWriter.getItems();
        String normalTip = wdCopyWriter.getLimitTips();
        String successInfo = wdCopyWriter.getSuccessTip(codeType);
        if (items != null) {
            if (items.size() <= 1) {
                tip = successInfo;
            } else {
                String arriveWayTip = bankCard != null && bankCard.isBussinessAccountCard() ?
                        wdCopyWriter.getToBLimitTips() : normalTip;
                tip = arriveWayTip;
            }
        }
        return tip;
    }

    /**
     * 判断表单信息是否全部填写正确
     */
    private void enableSubmitIfFormValid() {
        // When the copy writer says T0 and D0 are off, the choice falls back to T1 whatever the
        // user picked. The balance is then taken from the copy writer for that code type,
        // replacing any balance set earlier, except a fixed earnest-money balance.
        if (wdCopyWriter != null && !wdCopyWriter.isT0OrD0Enabled()) {
            // Forced here as well as checked below, so a T0 or D0 choice cannot survive once the
            // copy writer disables both.
            mChosenCodeType = T1;
        }
        if (wdCopyWriter != null) {
            // In earnest-money mode with an amount given, the balance comes from that amount
            // instead of the chosen type.
            mWalletBalance = isEarnestMoney && !TextUtils.isEmpty(availableEarnestMoney)
                    ? MoneyUtil.toCent(availableEarnestMoney) : wdCopyWriter.getBalance(mChosenCodeType);
            setBottomText(mChosenCodeType);
        }

        et_amount.setHint(String.format("可转出余额%s元", MoneyUtil.toString(mWalletBalance)));
        // Rebinds rows in case the forced T1 above changed which row is checked.
        mChooseArriveWayAdapter.notifyDataSetChanged();

        // Submit needs a fee quote, non-empty text, a known code type, and an amount above zero
        // and not above mWalletBalance; an amount above the balance keeps it disabled.
        long amountValue = MoneyUtil.toCent(et_amount.getText().toString());
        boolean validChosen = TextUtils.equals(mChosenCodeType, T1) || TextUtils.equals(mChosenCodeType, T0) || TextUtils.equals(mChosenCodeType, D0);
        tv_submit.setEnabled(withdrawFee != null && !TextUtils.isEmpty(et_amount.getText())
                && validChosen && amountValue > 0 && amountValue <= mWalletBalance);
    }

    /**
     * Shows a loading dialog, sends the withdrawal and, on a response, closes this screen and
     * opens the confirm screen; on failure the user stays here and can submit again.
     */
    private void newWithdraw(final double amount, String payPwd, final BankCard bankCard) {

        final LoadingPayDialog payDialog = new LoadingPayDialog(this);
        payDialog.setMessage("正在转出");
        payDialog.show();

        String bankNum = bankCard.getBank_num();
        String feeType = mChosenCodeType;
        // An empty choice falls back to T1 so the request always carries a code type.
        if (TextUtils.isEmpty(feeType)) {
            feeType = T1;
        }

        String attach = bankCard.getBankBranchName();

        // The double amount is converted back with MoneyUtil.toCent. The account flag is "0" for a
        // business account card and "1" otherwise; the scene is "MARGIN" in earnest-money mode and
        // "FUNDOUT" otherwise.
        Call<StdResponse<WithdrawResultDTO>> call = ServiceAccessor.getWalletSpayService().withdraw(
                MoneyUtil.toCent(amount),   //交易金额
                mBusinessCode,     //交易场景
                bankNum,    //银行卡号
                bankCard.getBankName(),  //银行卡名称
                attach,  //支行名称
                bankCard.getOwnerName(),//银行户主
                bankCard.getId(),//bankcard id
                feeType,
                payPwd,
                bankCard.isBussinessAccountCard() ? "0" : "1",
                isEarnestMoney ? "MARGIN" : "FUNDOUT",
                withdrawExtensionInfo
        );

        call.enqueue(new AbsCallback<WithdrawResultDTO>() {
            @Override
            public void onResponse(@NonNull Call<StdResponse<WithdrawResultDTO>> call, @NonNull Response<StdResponse<WithdrawResultDTO>> response) {

                // The screen finishes before the confirm screen starts; REQUEST_CODE_CONFIRM is
                // the code that onActivityResult handles with finish.
                super.onResponse(call, response);
                payDialog.dismiss();
                CommonUtils.finishActivityWithAnim(NewWithdrawActivity.this, R.anim.slide_right_out);


                Intent intent = new Intent(NewWithdrawActivity.this, WithdrawConfrimActivity.class);
                intent.putExtra("KEY_BANK_DATA", bankCard);
                // The chosen type is written onto the fee so the confirm screen receives it
                // together with the fee.
                if (withdrawFee != null) {
                    withdrawFee.setCodeType(mChosenCodeType);
                }
                intent.putExtra("KEY_WITHDRAW_FEE", withdrawFee);
                intent.putExtra("KEY_WITHDRAW_AMOUNT", amount + "");
                intent.putExtra("KEY_RESULT_INFO", wdCopyWriter != null ? wdCopyWriter.getResultTips() : "");
                intent.putExtra("KEY_TO_ACCOUT_TIME", "");
                intent.putExtra("KEY_SUCCESS_TIP", wdCopyWriter != null ? wdCopyWriter.getSuccessTip(mChosenCodeType) : "");
                startActivityForResult(intent, REQUEST_CODE_CONFIRM);
            }

            @Override
            public void onFailure(Call<StdResponse<WithdrawResultDTO>> call, Throwable t) {
                // The dialog switches to a failure message and icon, then the shared HANDLER
                // dismisses it one second later.
                payDialog.setMessage("转出失败");
                payDialog.setIcon(R.drawable.ic_pay_fail);
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        payDialog.dismiss();
                    }
                }, 1000);

                NetworkToastUtil.showMessage(t, getString(R.string.submit_failed));
            }
        });
    }

    /**
     * Zero without a fee quote; otherwise the fee's real amount for the chosen type parsed as a
     * double, so a non-numeric string throws NumberFormatException.
     */
    private double getCalculateAmount() {
        return withdrawFee == null ? 0 : Double.parseDouble(withdrawFee.getRealAmount(mChosenCodeType));
    }

    private void withDrawProcess(double amount, String payPwd) {
        newWithdraw(amount, payPwd, bankCard);
    }

    /**
     * Needs a non-null withdrawFee, since setCodeType is called on it; it is reached from submit,
     * which requires a fee, and from onEvent.
     */
    private void showWithDrawDialog() {
        withdrawFee.setCodeType(mChosenCodeType);
        final MyDialog dialog = new MyDialog(this, R.style.Alphadialog);
        dialog.setBusinessAccount(bankCard != null && bankCard.isBussinessAccountCard());
        dialog.showCommonPayDialog(this, MyDialog.PayDialogType.WITHDRAW, withdrawFee);
        dialog.setOnPayPasswordListener(new PayPasswordListener() {//验证密码事件
            @Override
            public void onVerifyPasswordSuccess(String payPwd) {
                // A verified password immediately starts the withdrawal with the fee's real
                // amount.
                withDrawProcess(getCalculateAmount(), payPwd);
            }
        });
    }

    private void startIsEnterprise() {
        IntellijCall.create("myWallet", "isEnterprise")
                .call(new Callback() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        // The result is cast and unboxed into a primitive field, so the map must
                        // hold a Boolean under "isEnterprise".
                        isEnterpriseUser = ((Boolean) map.get("isEnterprise"));
                    }
                });
    }

    /**
     * 获取用户绑定的银行卡列表
     */

    private void startGetBoundBankCards() {
        //查询用户绑定的银行列表
        MobilePayResClient.getInstance().getMyBankCards(this, "N", new AbstractRestClient.ResponseCallBack() {
            @Override
            public void onSuccess(com.lanvitor.android.sdk.wallet.api.Response response) {
                // An empty or null card list returns early and leaves bankCard unchanged.
                ListResult result = (ListResult) response.getModel();
                List<BankCard> list = result.getList();
                if (list == null || list.isEmpty()) {
                    return;
                }

                BankCard bankCardTemp = null;
                for (BankCard item : list) {
                    if (item.isBussinessAccountCard()) {
                        //默认用对公账号
                        bankCardTemp = item;
                        break;
                    }
                }
                // The first business account card wins; otherwise the first card in the list. No
                // amount check starts here, so the fee is only fetched after typing or a card
                // change.
                bankCard = bankCardTemp == null ? list.get(0) : bankCardTemp;
                setBankData(bankCard);
            }

            @Override
            public void onFailure(com.lanvitor.android.sdk.wallet.api.Response response, Throwable error) {
                NetworkToastUtil.showResponseMessage(response, error, "查询银行卡列表失败");
            }
        });
    }

    /**
     * Loads the copy writer that drives the arrival types, balances, notice text and whether cards
     * can be switched.
     */
    private void startGetWithdrawInfo() {
        //获取转出规则说明
        MobilePayResClient.getInstance().getWithdrawInfo(this, new AbstractRestClient.ResponseCallBack() {
            @Override
            public void onSuccess(com.lanvitor.android.sdk.wallet.api.Response response) {
                if (response == null) {
                    return;
                }
                // Stored before anything else so getBottomText and enableSubmitIfFormValid can use
                // it in the steps below.
                wdCopyWriter = (WithdrawCopyWriter) response.getModel();
                enableBankClick(wdCopyWriter.isEnableClickBank());

                ArrayList<WithdrawCopyWriter.ArriveTimeCW> items = wdCopyWriter.getItems();
                // Null items become an empty list, so the adapter always has a list to size.
                mArriveTimeCWs = Collections.unmodifiableList(items != null ? items : new ArrayList<WithdrawCopyWriter.ArriveTimeCW>());
                String notification = wdCopyWriter.getNotification();
                // A non-empty notice replaces the default divider with the notice text.
                if (!StringUtils.isEmpty(notification)) {
                    tv_important_info.setVisibility(View.VISIBLE);
                    tv_important_info.setText(notification);
                    //隐藏组件自带分割线
                    findViewById(R.id.view_default_divide).setVisibility(View.GONE);
                }
                if (mArriveTimeCWs == null || mArriveTimeCWs.size() == 0) {
                    return;
                }
                // The first item becomes the default choice, and its balance is the initial limit.
                WithdrawCopyWriter.ArriveTimeCW arriveTimeCW = mArriveTimeCWs.get(0);
                mChosenCodeType = arriveTimeCW.getCodeType();
                mChooseArriveTypeArea.setVisibility(View.VISIBLE);
                updateHint(MoneyUtil.toString(arriveTimeCW.getBalance()));
                // With several types the chooser is shown and refreshed; with one type the chooser
                // is hidden and the bottom text uses T1, which getBottomText answers with the
                // success tip for T1.
                if (mArriveTimeCWs.size() > 1) {
                    if (mChooseArriveWayAdapter != null) {
                        mChooseArriveWayAdapter.notifyDataSetChanged();
                    }
                    refreshFormStateIgnoreAmount();
                } else {
                    setBottomText(T1);
                    mChooseArriveTypeArea.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(com.lanvitor.android.sdk.wallet.api.Response response, Throwable error) {
                NetworkToastUtil.showResponseMessage(response, error, "获取信息通知失败");
            }
        });
    }

    /**
     * 不判断金额，判断表单情况
     */
    private void refreshFormStateIgnoreAmount() {
        // Enables every arrival type locally before any amount check, so a server-side disable
        // only comes later from setNewData; the choice resets to the first item.
        if (mArriveTimeCWs == null) {
            return;
        }
        for (int i = 0; i < mArriveTimeCWs.size(); i++) {
            WithdrawCopyWriter.ArriveTimeCW arriveTimeCW = mArriveTimeCWs.get(i);
            arriveTimeCW.setEnable(true);
        }
        if (mArriveTimeCWs.size() > 0) {
            mChosenCodeType = mArriveTimeCWs.get(0).getCodeType();
        }
        // Called from initView before any data arrives, when it only sets the hint and keeps
        // submit disabled because withdrawFee is still null.
        enableSubmitIfFormValid();
    }


    /**
     * 检测金额是否合法
     */
    private void startCheckAmount() {
        // Needs a card, because the check sends its bank name.
        if (bankCard == null) {
            return;
        }
        // Stays disabled while the request is in flight; only the success path can re-enable it,
        // through enableSubmitIfFormValid.
        tv_submit.setEnabled(false);

        // Sends the raw typed text rather than a converted amount.
        MobilePayResClient.getInstance().checkPayout(this, et_amount.getText().toString(), bankCard.getBankName(), new AbstractRestClient.ResponseCallBack() {
            @Override
            public void onSuccess(com.lanvitor.android.sdk.wallet.api.Response response) {
                networkError = false;
                withdrawFee = (WithdrawFee) response.getModel();
                // A null model leaves withdrawFee null, so submit stays disabled until a later
                // check returns a quote.
                if (withdrawFee == null) return;
                mChooseArriveWayAdapter.setNewData(withdrawFee);
                enableSubmitIfFormValid();

            }

            @Override
            public void onFailure(com.lanvitor.android.sdk.wallet.api.Response response, Throwable error) {
                networkError = true;
                tv_submit.setEnabled(false);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either screen are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_BANK_CARD:
                if (data == null) return;
                bankCard = (BankCard) data.getSerializableExtra(KEY_BANK_CARD);
                setBankData(bankCard);
                //换了卡，刷新
                HANDLER.removeCallbacks(mCheckAmountRunnable);
                HANDLER.postDelayed(mCheckAmountRunnable, 50);
                break;
            case REQUEST_CODE_CONFIRM:
                // The confirm screen finished with RESULT_OK, so this screen closes too.
                finish();
                break;
            default:
        }
    }

    /**
     * Shows the business card view or the personal card view, never both.
     */
    private void setBankData(@NonNull BankCard bankCard) {
        if (bankCard.isBussinessAccountCard()) {
            businessAccountCard.setVisibility(View.VISIBLE);
            personalCardContainer.setVisibility(View.GONE);
            businessAccountCard.setBankCard(bankCard);
        } else {
            businessAccountCard.setVisibility(View.GONE);
            personalCardContainer.setVisibility(View.VISIBLE);
            ImageUtil.load(iv_bank_ic, bankCard.getIconUrl());
            tv_bank_name.setText(String.format("%s 借记卡", bankCard.getBankName()));
            // For example, "6222021234" shows "尾号1234"; a number of four characters or fewer
            // leaves the previous text in place.
            if (bankCard.getCardNo().length() > 4) {
                tv_bank_num.setText(String.format("尾号%s", bankCard.getCardNo().substring(bankCard.getCardNo().length() - 4)));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the slide-out animation after the default back handling.
        CommonUtils.finishActivityWithAnim(this, R.anim.slide_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsdk_activity_new_withdraw);
        findViews();
        // Registration lets onEvent receive Messages; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        isEnterpriseUser = intent.getBooleanExtra(KEY_IS_ENTERPRISE_USER, false);
        isEarnestMoney = intent.getBooleanExtra(KEY_IS_EARNEST_MONEY, false);
        withdrawExtensionInfo = intent.getStringExtra(KEY_EXTENSION);
        mBusinessCode = intent.getStringExtra(KEY_BUSINESS_CODE);
        // Falls back to the SDK config's business code when the caller gives none.
        if (TextUtils.isEmpty(mBusinessCode)) {
            mBusinessCode = WalletSdk.getConfig().getBusinessCode();
        }
        availableEarnestMoney = intent.getStringExtra(KEY_AVAILABLE_EARNEST_MONEY_AMOUNT);
        mSupportBank = (SupportBank) getIntent().getSerializableExtra("SUPPORT_SELECT_BANK_CARD");
        // initView runs before the earnest-money block, so its placeholder hint is overwritten
        // below when an earnest amount is given.
        initView();

        // Fixes the balance to the earnest amount; updateHint and enableSubmitIfFormValid keep
        // this value in this mode.
        if (isEarnestMoney && !TextUtils.isEmpty(availableEarnestMoney)) {
            mWalletBalance = MoneyUtil.toCent(availableEarnestMoney);
            et_amount.setHint(String.format("可转出余额%s元", availableEarnestMoney));
        }

        // The four requests run independently; each callback updates only the state it owns and
        // re-validates where needed.
        startIsEnterprise();
        startGetBoundBankCards();
        startGetWithdrawInfo();
        checkHasPassword();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed screen no longer gets events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by greenrobot EventBus for posted Message objects; only what equal to
     * REQUEST_CODE_CONFIRM reopens the password dialog, and other values are ignored.
     */
    public void onEvent(Message message) {
        switch (message.what) {

            case REQUEST_CODE_CONFIRM:
                showWithDrawDialog();
                break;
        }
    }

    /**
     * Sets the balance limit, hint and bottom text from one amount string; skipped in
     * earnest-money mode with an amount so the fixed balance is kept.
     */
    private void updateHint(String amount) {
        if (isEarnestMoney && !TextUtils.isEmpty(availableEarnestMoney)) {
            return;
        }
        mWalletBalance = MoneyUtil.toCent(amount);
        et_amount.setHint(String.format("可转出余额%s元", amount));
        setBottomText(mChosenCodeType);
    }

    private void initView() {
        // Debounces input: each change disables submit, and a valid amount schedules one check 400
        // ms after the last edit.
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit invalidates the previous quote until the next check completes.
                tv_submit.setEnabled(false);
                String s1 = et_amount.getText().toString().trim();
                try {
                    // For example, "0.004" is below 0.01, so the pending check is cancelled and
                    // submit stays disabled.
                    if (Math.abs(Double.parseDouble(s1)) < 0.01) {
                        HANDLER.removeCallbacks(mCheckAmountRunnable);
                        return;
                    }
                } catch (Exception e) {
                    et_amount_clear.setVisibility(StringUtils.isBlank(s1) ? View.INVISIBLE : View.VISIBLE);
                    HANDLER.removeCallbacks(mCheckAmountRunnable);
                    return;
                }
                if (!StringUtils.isBlank(s1)) {
                    et_amount_clear.setVisibility(View.VISIBLE);
                } else {
                    et_amount_clear.setVisibility(View.INVISIBLE);
                }
                HANDLER.removeCallbacks(mCheckAmountRunnable);
                // Each keystroke cancels the previous pending run, so only the last edit within
                // 400 ms reaches the server.
                HANDLER.postDelayed(mCheckAmountRunnable, 400);
            }

        });

        // Runs with an empty list at startup, which only re-validates and leaves submit disabled.
        refreshFormStateIgnoreAmount();
    }
}
