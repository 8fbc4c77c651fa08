/*
 * Turns the bank card list into a picker for withdrawal. It retitles the screen and returns the
 * tapped card to the caller as the activity result. Its add-card action opens the card-adding
 * screen with FROM_BANK_CARD set to false.
 */
package com.lanvitor.android.sdk.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.model.BankCard;
import com.lanvitor.android.sdk.wallet.utils.CommonUtils;

public class ChooseBankCardForWithdrawActivity extends MyBankCardListActivity {

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.select_bank_card_for_withdraw);
        ((TextView) findViewById(R.id.tv_add_card_tips)).setText(R.string.use_new_bank_card);
    }

    @Override
    public void onAddCardClick() {
        Intent intent = new Intent(this, AddBankCardActivity.class);
        intent.putExtra("FROM_BANK_CARD", false);
        CommonUtils.startActivityWithAnim(this, intent);
    }

    @Override
    public void onCardItemClick(BankCard bankCard) {
        // This intent only carries the result back through setResult, so NewWithdrawActivity is
        // not started here; the caller reads FROM_BANK_CARD and BANK_CARD from it.
        Intent intent = new Intent(this, NewWithdrawActivity.class);
        intent.putExtra("FROM_BANK_CARD", true);
        intent.putExtra("BANK_CARD", bankCard);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

}
