package com.lanvitor.android.sdk.sdkbase;

import android.app.Application;
import android.util.Log;

/**
 * The base every SDK reads: the host app and how to reach the signed-in account.
 */
public final class Sdk {

    public static volatile HostInfo sHostInfo;
    public static volatile LazyInitial sLazyPattern;
    public static final AccountNotifier ACCOUNT_NOTIFIER = new AccountNotifier();

    public static void init(Application application, BuildType buildType, LazyInitial lazyPattern) {
        sHostInfo = new HostInfo(application, buildType);
        sLazyPattern = lazyPattern;
    }

    public static HostInfo getHostInfo() {
        return sHostInfo;
    }

    public static LazyInitial getLazyPattern() {
        return sLazyPattern;
    }

    public static AccountNotifier accountNotifier() {
        return ACCOUNT_NOTIFIER;
    }

    /**
     * Told by the host when an account signs in or out.
     */
    public static final class AccountNotifier {
        public void notifyAccountLoggedIn(AccountInfo accountInfo, boolean request) {
            Log.i("Sdk", "account logged in: " + accountInfo.getUserId() + ", by request: " + request);
        }

        public void notifyAccountLoggedOut(AccountInfo accountInfo, boolean request) {
            Log.i("Sdk", "account logged out, by request: " + request);
        }
    }
}
