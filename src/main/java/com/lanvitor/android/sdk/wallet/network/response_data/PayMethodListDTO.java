/*
 * Reply model listing a business's pay channels, plus one extra channel entry and one advert, each
 * of which carries its own show flag.
 */
package com.lanvitor.android.sdk.wallet.network.response_data;

import java.util.List;

/** channel/v1/list.json: the pay channels of a business. */
public class PayMethodListDTO {
    public List<PayMethodDTO> items;
    public ExtraChannel extraChannel;
    public ADChannel adChannel;

    public static class PayMethodDTO {
        public long indexId;
        public String channelName;
        public String title;
        public String intro;
        public String usableLogoUrl;
        public String disableLogoUrl;
        /**
         * An int, not a boolean; its values aren't defined here.
         */
        public int channelEnabledByAuth;
    }

    public static class ExtraChannel {
        public String title;
        public String intro;
        public String usableLogoUrl;
        public String linkUrl;
        public boolean show;

        /**
         * Plain getter of the flag, matching isShowAd below.
         */
        public boolean isShow() {
            return show;
        }
    }

    public static class ADChannel {
        public String picUrl;
        public String linkUrl;
        public boolean showAd;

        public boolean isShowAd() {
            return showAd;
        }
    }
}
