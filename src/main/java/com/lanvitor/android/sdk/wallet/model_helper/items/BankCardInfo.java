/*
 * Immutable, serializable view of one bank card from the card list response, filled once from the
 * DTO in the constructor. Display fields such as the bank code, bank name and icon URL are only
 * trimmed. The card id, number, tail number and channel go through PreconditionUtil checks, and
 * the tail number must be a suffix of the full number.
 */
package com.lanvitor.android.sdk.wallet.model_helper.items;

import androidx.annotation.NonNull;

import com.lanvitor.android.sdk.wallet.network.response_data.BankCardListWithChannelDTO;
import com.lanvitor.android.sdk.wallet.utils.PreconditionUtil;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;

import java.io.Serializable;

public final class BankCardInfo implements Serializable {
    public final String mBankCode;
    public final String mBankName;
    public final String mIconUrl;
    public final String mBankCardId;
    public final String mBankCardNo;
    public final String mBankCardTailNo;
    public final int mCardType;
    public final String mChannel;
    public final boolean mIsValid;

    public BankCardInfo(BankCardListWithChannelDTO.BankCardDTO dto) {
        mBankCode = StringUtils.trim(dto.bankCode);
        mBankName = StringUtils.trim(dto.bank_name);
        mIconUrl = StringUtils.trim(dto.iconUrl);

        mBankCardId = PreconditionUtil.assertNotEmptyAfterTrim(dto.bankcardId);
        mBankCardNo = PreconditionUtil.assertNotEmptyAfterTrim(dto.bank_num);
        mBankCardTailNo = PreconditionUtil.assertNotEmptyAfterTrim(dto.tail_num);
        // Example: number "6222001234" with tail "1234" passes this check, and tail "4321" does
        // not; both values come from the trimmed results above.
        PreconditionUtil.assertTrue(mBankCardNo.endsWith(mBankCardTailNo));
        mCardType = dto.cardType;
        mChannel = PreconditionUtil.assertNotEmptyAfterTrim(dto.channel);

        Boolean isValid = dto.is_valid;
        // A missing is_valid counts as false, which also avoids unboxing a null Boolean.
        mIsValid = isValid == null ? false : isValid.booleanValue();
    }

    /**
     * @return 银行代码，可能为空字符串
     */
    @NonNull
    public String getBankCode() {
        return mBankCode;
    }

    /**
     * @return 银行名称，可能为空字符串
     */
    @NonNull
    public String getBankName() {
        return mBankName;
    }

    /**
     * @return 银行logo，可能为空字符串
     */
    @NonNull
    public String getIconUrl() {
        return mIconUrl;
    }

    @NonNull
    public String getBankCardId() {
        return mBankCardId;
    }

    @NonNull
    public String getBankCardNo() {
        return mBankCardNo;
    }

    @NonNull
    public String getBankCardTailNo() {
        return mBankCardTailNo;
    }

    public int getCardType() {
        return mCardType;
    }

    @NonNull
    public String getChannel() {
        return mChannel;
    }

    public boolean isValid() {
        return mIsValid;
    }
}
