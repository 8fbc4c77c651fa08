/*
 * Collects the user's full name, ID number, card number and phone to verify identity before the
 * payment password is reset, then passes the verified card to the code-sending screen. onCreate
 * reads the card from either a BankCard extra or a SupportBank extra and derives bankName, cardNo
 * and userName from whichever is present. initView then shows the card label and a masked name
 * hint. Each of the four inputs carries a boolean view tag, which CheckTextWatcher and the
 * checkbox click handler share: submit turns on only when every tag is true and the agreement box
 * is checked. doSubmit checks the ID length, builds a SupportBank and calls verifyBankCard; on
 * success it opens SendVCodeActivity with the phone number and that card.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.Constant;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.api.model.BankCard;
import com.lanvitor.android.sdk.wallet.api.model.PaymentInfo;
import com.lanvitor.android.sdk.wallet.api.model.SupportBank;
import com.lanvitor.android.sdk.wallet.dialogs.BankPhoneInfoDialog;
import com.lanvitor.android.sdk.wallet.dialogs.ConfirmDialog;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 验证用户信息的Activity
 */
public class ForgetPayPwdDetailActivity extends BaseActivity implements View.OnClickListener {
    public EditText et_name;
    public EditText et_id_card;
    public EditText et_card_no;
    public TextView tv_card_no;
    public EditText et_telephone;
    public ImageView iv_bank_phone;
    public CheckBox cb_agree;
    public TextView tv_submit;
    /**
     * The four inputs whose filled flags are checked before submit is enabled; both the watcher
     * loop and the checkbox loop scan this same array.
     */
    public EditText[] editTexts;
    public TextView tv_idcard_number_wrong;
    public BankCard bankCard;//用以接收上一个页面的数据

    /**
     * Resource id reused as the key for each input's filled flag; View.setTag(int, Object) needs
     * an application resource id as its key, so a plain constant would not do.
     */
    public int TAG_EDITTEXT_SHOULD_ENABLE;

    public String bankName;
    public String cardNo;
    public SupportBank supportBank;
    public static final String KEY_VERIFY_TYPE = "verify_type";
    /**
     * Defaults to "new"; the list screen passes "rebind", and the value is forwarded unchanged to
     * verifyBankCard.
     */
    public String verify_type = "new";
    public String userName;
    /**
     * Built in doSubmit and read again in the asynchronous success callback, which is why it is a
     * field rather than a local.
     */
    public SupportBank bankOut;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list screen sends BANK_CARD; a SupportBank can arrive here or later through
        // onActivityResult.
        bankCard = (BankCard) this.getIntent().getSerializableExtra("BANK_CARD");
        supportBank = (SupportBank) this.getIntent().getSerializableExtra("SUPPORT_SELECT_BANK_CARD");
        // A missing or empty extra falls back to "new" on the next line.
        verify_type = this.getIntent().getStringExtra(KEY_VERIFY_TYPE);
        if(StringUtils.isEmpty(verify_type)){
            verify_type = "new";
        }

        TAG_EDITTEXT_SHOULD_ENABLE = R.string.tag_should_enable;
        setContentView(R.layout.walletsdk_activity_forget_pwd_detail);

        // A BankCard extra takes priority over a SupportBank when both are present.
        if (bankCard != null) {
            cardNo = bankCard.getCardNo();
            bankName = bankCard.getBankName();
            userName = bankCard.getOwnerName();
        } else if (supportBank != null) {
            bankName = supportBank.getName();
            cardNo = supportBank.getCardNo();
            userName = supportBank.getRealName();
        }
        PaymentInfo.getInstance().putIntoFlow(this);
        initView();
    }

    /**
     * 用户姓名的显示
     */
    private String formatUserName(String str) {
        // Replaces every character except the last with '*': the loop runs len - 1 times, so "张三丰"
        // (length 3) becomes "**丰". A name of length 0 or 1 is returned unchanged.
        StringBuilder result = new StringBuilder("");
        int len = str.length();
        if (len <= 1)
            return str;
        else {
            for (int num = 0; num <= len - 2; num++) {
                result.append('*');
            }
            return result.append(str.charAt(len - 1)).toString();
        }
    }

    /**
     * Must run after setContentView and after onCreate has set cardNo, bankName and userName,
     * because the label and hint below read them.
     */
    private void initView() {
        tv_card_no = (TextView) findViewById(R.id.tv_card_no);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        et_card_no = (EditText) findViewById(R.id.et_card_no);
        CommonUtils.addFourDigitCardFormatWatcher(et_card_no);
        et_name = (EditText) findViewById(R.id.et_name);
        et_id_card = (EditText) findViewById(R.id.et_id_card);
        tv_idcard_number_wrong = (TextView) findViewById(R.id.tv_idcard_number_wrong);
        // This extra watcher only hides the ID error that doSubmit shows, as soon as the user
        // edits the number again.
        et_id_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tv_idcard_number_wrong.getVisibility() == View.VISIBLE) {
                    tv_idcard_number_wrong.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_telephone = (EditText) findViewById(R.id.et_telephone);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // Starts disabled; the checkbox handler and CheckTextWatcher are the only places that
        // enable it.
        tv_submit.setEnabled(false);

        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        cb_agree.setOnClickListener(this);

        editTexts = new EditText[]{et_card_no, et_name, et_id_card, et_telephone};
        // Every tag starts as false so the (boolean) unboxing in the watchers and in onClick never
        // meets a null tag.
        initEditTextTag(editTexts);

        // Each watcher gets the shared array, button and checkbox, so an edit in any one field
        // re-evaluates all four flags.
        et_card_no.addTextChangedListener(new CheckTextWatcher(et_card_no, editTexts, tv_submit, TAG_EDITTEXT_SHOULD_ENABLE, cb_agree));
        et_name.addTextChangedListener(new CheckTextWatcher(et_name, editTexts, tv_submit, TAG_EDITTEXT_SHOULD_ENABLE, cb_agree));
        et_telephone.addTextChangedListener(new CheckTextWatcher(et_telephone, editTexts, tv_submit, TAG_EDITTEXT_SHOULD_ENABLE, cb_agree));
        et_id_card.addTextChangedListener(new CheckTextWatcher(et_id_card, editTexts, tv_submit, TAG_EDITTEXT_SHOULD_ENABLE, cb_agree));

        iv_bank_phone = (ImageView) findViewById(R.id.iv_bank_phone);
        tv_submit.setOnClickListener(this);
        iv_bank_phone.setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        // The label shows only the last four digits; for a 16-digit number that is subSequence(12,
        // 16). cardNo therefore needs at least four characters.
        int cardNoLength = cardNo.length();
        // For a bound BankCard the field stays editable and the label fills only its hint, so the
        // user must type the full number. For a SupportBank the field is hidden and filled with
        // the label text instead. That setText fires its watcher and marks the field as filled,
        // and the read-only TextView displays the label.
        if (bankCard != null) {
            et_card_no.setVisibility(View.VISIBLE);
            tv_card_no.setVisibility(View.GONE);
            et_card_no.setHint(bankName + " 借记卡" + "(" + cardNo.subSequence(cardNoLength - 4, cardNoLength) + ")");
        } else if (supportBank != null) {
            et_card_no.setVisibility(View.GONE);
            et_card_no.setText(bankName + " 借记卡" + "(" + cardNo.subSequence(cardNoLength - 4, cardNoLength) + ")");
                tv_card_no.setVisibility(View.VISIBLE);
                tv_card_no.setText(bankName + " 借记卡" + "(" + cardNo.subSequence(cardNoLength - 4, cardNoLength) + ")");
        }

        // For example, a userName of "李四" gives the hint "*四 (请输入完整姓名)".
        et_name.setHint(formatUserName(userName) + " (请输入完整姓名)");

    }

    private void initEditTextTag(EditText[] editTexts) {
        for (EditText et : editTexts) {
            et.setTag(TAG_EDITTEXT_SHOULD_ENABLE, false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Repeated taps are filtered before any dispatch, except the checkbox toggle.
        if (id != R.id.cb_agree && CommonUtils.isFastDoubleClick(view)) {
            return;
        }
        if (id == R.id.tv_cancel) {
            finish();

        } else if (id == R.id.iv_bank_phone) {
            showBankPhoneDialog();

        } else if (id == R.id.tv_submit) {
            doSubmit();

        } else if (id == R.id.cb_agree) {
            // Same rule as CheckTextWatcher: checking the box enables submit only if every field's
            // tag is true, and the early return leaves the button disabled otherwise.
            if (cb_agree.isChecked()) {
                for (EditText et : editTexts) {
                    if (!((boolean) et.getTag(TAG_EDITTEXT_SHOULD_ENABLE))) {
                        return;
                    }
                }
                tv_submit.setEnabled(true);
            } else {
                tv_submit.setEnabled(false);
            }
        } else if (id == R.id.tv_agreement) {
            WebViewActivity.start(ForgetPayPwdDetailActivity.this, Constant.URL_WALLET_AGREEMENT);

        }

    }

    private void doSubmit(){
        if (!cb_agree.isChecked()) {
            // The agreement is checked again here; if it is not accepted, a dialog explains why
            // and nothing is sent.
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage("请先阅读并同意《用户协议》");
            confirmDialog.setLeftButton("好", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
            return;
        }

        // For example, an 18-character entry passes, while a 14-character one shows the error
        // label and sends nothing.
        if (et_id_card.length() >= 15 && et_id_card.length() <= 21) {//身份证号长度需在 15 到 21 位之间
            bankOut = new SupportBank();
            // With a BankCard the number the user typed is sent; with a SupportBank the stored
            // number is used and the hidden field's label text is ignored.
            if (bankCard != null) {
                bankOut.setCardNo(et_card_no.getText().toString());
            } else if (supportBank != null) {
                bankOut.setCardNo(supportBank.getCardNo());
            }
            bankOut.setIdCardNum(et_id_card.getText().toString());
            bankOut.setRealName(et_name.getText().toString());
            bankOut.setName(bankName);
            // The phone number is passed separately from bankOut; verify_type is whatever onCreate
            // settled on.
            MobilePayResClient.getInstance().verifyBankCard(verify_type, bankOut.getCardNo(), bankOut, et_telephone.getText().toString(), new AbstractRestClient.ResponseCallBack() {
                @Override
                public void onFailure(Response response, Throwable e) {
                    final ConfirmDialog dialog = new ConfirmDialog(ForgetPayPwdDetailActivity.this);
                    // When there is no Response object, only a Throwable, a generic message is shown.
                    String message = response != null ? response.getMessage() : "网络异常，请稍后重试";
                    dialog.setMessage(message).setLeftButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).show();
                }

                @Override
                public void onSuccess(Response response) {
                    // On success the phone number and verified card move on to the code step, and
                    // this screen finishes, so pressing back skips it.
                    Intent intent = new Intent(ForgetPayPwdDetailActivity.this, SendVCodeActivity.class);
                    intent.putExtra("KEY_TELEPHONE_NUMBER", et_telephone.getText().toString());
                    intent.putExtra("SUPPORT_SELECT_BANK_CARD", bankOut);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            tv_idcard_number_wrong.setVisibility(View.VISIBLE);
        }
    }

    private void showBankPhoneDialog() {
        // Anchors the dialog window to the bottom and stretches it to match the parent in both
        // directions; the null check covers a dialog that has no window.
        BankPhoneInfoDialog dialog = new BankPhoneInfoDialog(this, R.style.dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.BOTTOM;
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(wl);
        }
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replaces the current card with one returned from another screen and refreshes the label
        // and the masked hint. et_card_no and its filled flag are not touched here.
        if (resultCode == RESULT_OK && data != null) {
            supportBank = (SupportBank) data.getSerializableExtra("SUPPORT_SELECT_BANK_CARD");
            bankName = supportBank.getName();
            cardNo = supportBank.getCardNo();
            userName = supportBank.getRealName();
            int cardNoLength = cardNo.length();
            tv_card_no.setText(bankName + " 借记卡" + "(" + cardNo.subSequence(cardNoLength - 4, cardNoLength) + ")");
            et_name.setHint(formatUserName(userName) + " (请输入完整姓名)");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard from whichever view holds focus, so it does not stay open over
        // the next screen.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Recomputes the submit button's state after each edit to one field. The views are held
     * through weak references, so the watcher does not keep them alive, and it does nothing once
     * any reference has been cleared.
     */
    public static class CheckTextWatcher implements TextWatcher {
        public WeakReference<EditText> et;
        public WeakReference<EditText[]> ets;
        public WeakReference<TextView> tv;
        public WeakReference<CheckBox> cb;
        public int tag;

        public CheckTextWatcher(EditText et, EditText[] ets, TextView tv, int tag,CheckBox cb) {
            this.et = new WeakReference<>(et);
            this.ets = new WeakReference<>(ets);
            this.tv = new WeakReference<>(tv);
            this.tag = tag;
            this.cb = new WeakReference<>(cb);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            TextView tv = this.tv.get();
            EditText et = this.et.get();
            EditText[] ets = this.ets.get();
            CheckBox cb = this.cb.get();
            if (et != null && ets != null && tv != null && cb != null) {
                // A non-empty field marks its own tag true. The button is then enabled only if the
                // box is checked and every field in the array is tagged true. For example, a
                // filled name with an empty phone leaves the phone's tag false and the button off.
                if (et.getText() != null && !et.getText().toString().equals("")) {
                    et.setTag(tag, true);

                    if (!cb.isChecked()) {
                        tv.setEnabled(false);
                        return;
                    }

                    for (EditText anEt : ets) {
                        if (!((boolean) anEt.getTag(tag))) {
                            tv.setEnabled(false);
                            return;
                        }
                    }
                    tv.setEnabled(true);
                } else {
                    // Emptying a field resets its flag and disables submit at once, whatever the
                    // other fields hold.
                    et.setTag(tag, false);
                    tv.setEnabled(false);
                }
            }
        }
    }
}
