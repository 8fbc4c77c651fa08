package com.lanvitor.android.sdk.wallet.network.response_data;

import java.util.List;

/** bkcard/bankWithChannel.json: the bound cards that can quick pay an amount. */
public class BankCardListWithChannelDTO {
    public List<BankCardDTO> bankcards;

    public static class BankCardDTO {
        public String bankCode, bank_name, iconUrl, bankcardId, bank_num, tail_num, channel;
        public int cardType;
        public Boolean is_valid;
    }
}
