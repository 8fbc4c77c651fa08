/*
 * Immutable, serializable form of one payment method entry, mapped from the DTO. channelName goes
 * through a PreconditionUtil check, text fields are trimmed, and logo URLs that are not http or
 * https become empty. equals and hashCode are what PayMethodHelper uses to find the saved last
 * method in a freshly loaded list.
 */
package com.lanvitor.android.sdk.wallet.model_helper.items;

import androidx.annotation.NonNull;

import com.lanvitor.android.sdk.wallet.network.response_data.PayMethodListDTO;
import com.lanvitor.android.sdk.wallet.utils.PreconditionUtil;
import com.lanvitor.android.sdk.wallet.utils.StringUtils;

import java.io.Serializable;

public final class PayMethodInfo implements Serializable {
    public final long indexId;
    public final String channelName;
    public final String title;
    public final String intro;
    public final String usableLogoUrl;
    public final String disableLogoUrl;
    public final boolean channelEnabledByAuth;

    public PayMethodInfo(PayMethodListDTO.PayMethodDTO dto) {
        indexId = dto.indexId;
        channelName = PreconditionUtil.assertNotEmptyAfterTrim(dto.channelName);
        title = StringUtils.trim(dto.title);
        intro = StringUtils.trim(dto.intro);
        // URLs that StringUtils.isHttpOrHttps accepts are kept as given, without trimming; all
        // others become empty strings.
        usableLogoUrl = StringUtils.isHttpOrHttps(dto.usableLogoUrl) ? dto.usableLogoUrl : "";
        disableLogoUrl = StringUtils.isHttpOrHttps(dto.disableLogoUrl) ? dto.disableLogoUrl : "";
        // Only the value 1 counts as enabled; 0, 2 or any other number gives false.
        channelEnabledByAuth = dto.channelEnabledByAuth == 1;
    }

    public long getIndexId() {
        return indexId;
    }

    @NonNull
    public String getChannelName() {
        return channelName;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getIntro() {
        return intro;
    }

    @NonNull
    public String getUsableLogoUrl() {
        return usableLogoUrl;
    }

    @NonNull
    public String getDisableLogoUrl() {
        return disableLogoUrl;
    }

    public boolean isChannelEnabledByAuth() {
        return channelEnabledByAuth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || PayMethodInfo.class != o.getClass()) {
            return false;
        }

        PayMethodInfo info = (PayMethodInfo) o;

        if (indexId != info.indexId) {
            return false;
        }
        if (!channelName.equals(info.channelName)) {
            return false;
        }
        if (!title.equals(info.title)) {
            return false;
        }
        if (!intro.equals(info.intro)) {
            return false;
        }
        if (!usableLogoUrl.equals(info.usableLogoUrl)) {
            return false;
        }
        return disableLogoUrl.equals(info.disableLogoUrl);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit indexId into 32 bits by XOR of its high and low halves, then mixes in
        // the same fields as equals with factor 31, so equal objects get equal hashes.
        int result = (int) (indexId ^ (indexId >>> 32));
        result = 31 * result + channelName.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + intro.hashCode();
        result = 31 * result + usableLogoUrl.hashCode();
        result = 31 * result + disableLogoUrl.hashCode();
        return result;
    }
}
