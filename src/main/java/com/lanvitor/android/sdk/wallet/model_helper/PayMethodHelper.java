/*
 * Loads the payment methods offered for one business code and type and returns them with the
 * method the user last chose moved to the front. startQueryPayMethodList refills mList and the
 * extra channel from the server and reports through optional listeners. saveLastSelectPayMethod
 * stores a choice, and getPayMethodList reorders the list based on it.
 * mNeedAdjustPayMethodSequence ties these together: every response sets it, and the first
 * getPayMethodList after that clears it, so the move happens once per load.
 */
package com.lanvitor.android.sdk.wallet.model_helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.data_storage.SharedPrefHelper;
import com.lanvitor.android.sdk.wallet.model_helper.items.PayMethodInfo;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.sdk.wallet.network.response_data.PayMethodListDTO;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public final class PayMethodHelper {
    /**
     * Written by the network callback and read by getPayMethodList; it keeps server order until
     * adjustPayMethodSequence moves one entry.
     */
    public final List<PayMethodInfo> mList = new ArrayList<>();
    public boolean mNeedAdjustPayMethodSequence = true;
    public PayMethodListDTO.ExtraChannel mExtraChannel;
    public final String mBusinessCode;
    public final String mBusinessType;

    public PayMethodHelper(String businessCode, String businessType) {
        mBusinessCode = businessCode;
        mBusinessType = businessType;
    }

    @NonNull
    public String getBusinessType() {
        return mBusinessType;
    }

    @Nullable
    public PayMethodListDTO.ExtraChannel getExtraChannel() {
        return mExtraChannel;
    }

    public void startQueryPayMethodList(final OnResultListener<Void> resultListener,
                                        final OnChangedListener<PayMethodListDTO.ADChannel> adChannelListener) {
        Call<StdResponse<PayMethodListDTO>> call = ServiceAccessor.getWalletSpayService().getPayMethodList(mBusinessCode, mBusinessType);
        call.enqueue(new AbsCallback<PayMethodListDTO>() {
            @Override
            public void onResponse(Call<StdResponse<PayMethodListDTO>> call,
                                   Response<StdResponse<PayMethodListDTO>> response) {
                super.onResponse(call, response);
                // Reset before the body is checked, so even a response without a body clears the
                // list and allows a new adjustment on the next read.
                mNeedAdjustPayMethodSequence = true;
                mList.clear();

                StdResponse<PayMethodListDTO> body = response.body();
                // A missing body is reported with the HTTP status code; the list stays empty and
                // mExtraChannel keeps its previous value.
                if (body == null) {
                    if (resultListener != null) {
                        resultListener.onFailure(new IllegalStateException("HTTP " + response.code()));
                    }
                    return;
                }
                PayMethodListDTO obj = body.getData();
                if (obj != null) {
                    mExtraChannel = obj.extraChannel;
                }
                PayMethodListDTO.ADChannel adChannel = obj != null ? obj.adChannel : null;
                List<PayMethodListDTO.PayMethodDTO> items = obj != null ? obj.items : null;

                if (items != null) {
                    for (PayMethodListDTO.PayMethodDTO payMethodDTO : items) {
                        // Any entry whose conversion throws, such as one with a blank channelName,
                        // is skipped and the others are kept.
                        try {
                            PayMethodInfo info = new PayMethodInfo(payMethodDTO);
                            mList.add(info);
                        } catch (Exception ignored) {
                        }
                    }

                    // The ad channel listener is notified only when an items list is present, and
                    // it always gets null as the old value.
                    if (adChannelListener != null) {
                        adChannelListener.onChanged(null, adChannel);
                    }
                }

                // Success is reported even when the data or items were missing, leaving an empty
                // list.
                if (resultListener != null) {
                    resultListener.onSuccess(null);
                }
            }

            @Override
            public void onFailure(Call<StdResponse<PayMethodListDTO>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onFailure(t);
                }
            }
        });
    }

    /**
     * 得到支付方式列表
     */
    public List<PayMethodInfo> getPayMethodList() {
        adjustPayMethodSequence();
        // Returns a copy, so callers can change it without touching mList.
        return new ArrayList<>(mList);
    }

    /**
     * 存储最后选择的支付方式
     */
    public void saveLastSelectPayMethod(PayMethodInfo info) {
        SharedPrefHelper spHelper = SharedPrefHelper.getInstance();
        spHelper.setLastPayMethod(info);
    }

    /**
     * 调整支付方式的选择顺序
     */
    private void adjustPayMethodSequence() {
        // Example: list [A, B, C] with C saved gives index 2, and removing and reinserting it at 0
        // gives [C, A, B]. The flag is cleared first, so later reads do not move anything until
        // the next response.
        if (mNeedAdjustPayMethodSequence) {
            mNeedAdjustPayMethodSequence = false;

            int index = getLastSelectPayMethod();
            if (index >= 0) {
                PayMethodInfo tmp = mList.remove(index);
                mList.add(0, tmp);
            }
        }
    }

    /**
     * Does a linear search with PayMethodInfo.equals, so the saved entry matches only if its id,
     * channel name, title, intro and both logo URLs are still equal. Returns the first match, or
     * -1 when nothing is saved or nothing matches.
     */
    private int getLastSelectPayMethod() {
        SharedPrefHelper spHelper = SharedPrefHelper.getInstance();
        PayMethodInfo payMethod = spHelper.getLastPayMethod();
        if (payMethod == null) {
            return -1;
        }

        int size = mList.size();
        for (int i = 0; i < size; i++) {
            PayMethodInfo target = mList.get(i);
            if (target.equals(payMethod)) {
                return i;
            }
        }

        return -1;
    }
}
