/*
 * A card view that inflates its own layout into itself and fills it from a BankCard with the bank
 * name, owner name, bank icon and the tail of the card number. The four child views are looked up
 * once in the constructor and kept in final fields.
 */
package com.lanvitor.android.sdk.wallet.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvitor.android.sdk.wallet.R;
import com.lanvitor.android.sdk.wallet.api.model.BankCard;
import com.lanvitor.android.sdk.wallet.utils.ImageUtil;

public class BusinessAccountCard extends RelativeLayout {
    public final TextView mCompanyName;
    public final TextView mCardNum;
    public final TextView mBankName;
    public final ImageView mBankIcon;

    public BusinessAccountCard(Context context) {
        this(context, null);
    }

    public BusinessAccountCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusinessAccountCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = inflate(context, R.layout.walletsdk_view_business_account_card,this);

        mBankName = view.findViewById(R.id.bank_name);
        mCompanyName = view.findViewById(R.id.company_name);
        mCardNum = view.findViewById(R.id.card_num);
        mBankIcon = view.findViewById(R.id.bank_icon);

    }

    public void setBankCard(@NonNull BankCard bankCard) {

        mBankName.setText(bankCard.getBankName());
        mCompanyName.setText(bankCard.getOwnerName());

        // ImageUtil loads the icon from its URL, with the default bank drawable as the placeholder
        // or fallback.
        ImageUtil.load(mBankIcon,bankCard.getIconUrl(), R.drawable.ic_default_bank);

        String cardNo = bankCard.getCardNo();
        if(cardNo != null){
            // Shows a fixed prefix plus everything after the last '*'. For example, "6222****1234"
            // gives "1234", and a number with no '*' is shown whole because lastIndexOf returns
            // -1. A null number leaves the previous text in place.
            mCardNum.setText("尾号" + cardNo.substring(cardNo.lastIndexOf("*") + 1));
        }
    }
}
