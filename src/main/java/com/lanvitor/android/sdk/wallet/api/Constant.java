/*
 * Static finals, so the base URL is chosen once when Constant is first loaded: WalletSdk's config
 * must be ready by then, and a later config change does not reach these values. Each page URL
 * appends its path to that base, which therefore needs a trailing slash.
 */
package com.lanvitor.android.sdk.wallet.api;

import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.wallet.WalletSdk;

/** The wallet server and its H5 pages: the URL WalletSdk.init set, else the build type's. */
public final class Constant {

    public static final String BASE_URL_MAIN = new BaseUrlSelector.Builder()
            .setProdUrl("https://spay.wallet.example/")
            .setPreUrl("http://scashier-web.prepub.wallet.example/")
            .setDevUrl("http://spay.testweb.wallet-dev.example/")
            .setCustomUrl(WalletSdk.getConfig().getWalletServerBaseUrl())
            .build().select();

    public static final String URL_CHARGE_AGREEMENT = BASE_URL_MAIN + "h5/chargeAgreement.html";
    public static final String URL_WALLET_AGREEMENT = BASE_URL_MAIN + "h5/walletAgreement.html";
    public static final String URL_WALLET_HELP = BASE_URL_MAIN + "h5/walletHelp.html";
    public static final String URL_WITHDRAW_INFO = BASE_URL_MAIN + "h5/withdrawInfo.html";
}
