package com.lanvitor.android.sdk.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.wallet.widgets.gridpasswordview.GridPasswordView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What BaseConfig.initApp does for the wallet, and waiting for the stand-in server's replies. */
public final class WalletTestSupport {

    public static Application init() {
        Application app = RuntimeEnvironment.getApplication();
        Sdk.init(app, BuildType.PROD, () -> new AccountInfo("u1", "token-1", "shop", "13800000000"));
        // BaseConfig.initWallet: the "wallet" entry of the host map
        WalletSdk.init().setWalletServerBaseUrl("https://spay.wallet.example/");
        return app;
    }

    /** Runs the main looper (and its clock) until the condition holds, for about 10 s at most. */
    public static void await(BooleanSupplier condition) {
        // counted in sleeps: the sandbox's clock is the looper's
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 500) throw new AssertionError("timed out; requests: " + server.StubServer.REQUESTS.stream().map(r -> r.path + "?" + r.bodyText()).collect(java.util.stream.Collectors.joining(" ")));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap, over half a second after the last one (the screens drop taps that come too fast). */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types the six digits into the latest password popup. */
    public static void type(String digits) {
        GridPasswordView grid = find(popup().getContentView(), GridPasswordView.class);
        grid.inputView.setText(digits);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Sets the pay password and binds a card on the stand-in server, as earlier flows would. */
    public static void bindCardAndPassword(String cardNo, String pwd) {
        com.lanvitor.android.sdk.wallet.api.model.SupportBank bank = new com.lanvitor.android.sdk.wallet.api.model.SupportBank();
        bank.setCardNo(cardNo);
        bank.setName("工商银行");
        bank.setRealName("张三");
        int[] done = {0};
        com.lanvitor.android.sdk.wallet.api.AbstractRestClient.ResponseCallBack cb = new com.lanvitor.android.sdk.wallet.api.AbstractRestClient.ResponseCallBack() {
            public void onSuccess(com.lanvitor.android.sdk.wallet.api.Response r) { done[0]++; }
            public void onFailure(com.lanvitor.android.sdk.wallet.api.Response r, Throwable t) { done[0]++; }
        };
        com.lanvitor.android.sdk.wallet.api.MobilePayResClient.getInstance().sendMessageVCode("13700000000", cb);
        await(() -> done[0] == 1);
        bank.setPhoneNum("13700000000");
        bank.setvCode(server.WalletRoutes.SMS.get("13700000000"));
        com.lanvitor.android.sdk.wallet.api.MobilePayResClient.getInstance().setPassword(pwd, cb);
        com.lanvitor.android.sdk.wallet.api.MobilePayResClient.getInstance().addBankCard(bank, cb);
        await(() -> done[0] == 3);
        // the wallet info the screens read (card count, password) as the wallet home refreshes it
        com.lanvitor.android.sdk.wallet.model_helper.MyWalletInfoModel.getInstance().startRefreshMyWalletInfo(
                new com.lanvitor.android.sdk.wallet.model_helper.OnResultListener<com.lanvitor.android.sdk.wallet.model_helper.items.MyWalletInfo>() {
                    public void onSuccess(com.lanvitor.android.sdk.wallet.model_helper.items.MyWalletInfo info) { done[0]++; }
                    public void onFailure(Throwable e) { done[0]++; }
                });
        await(() -> done[0] == 4);
    }
}
