/*
 * Covers three more flows: recharging a margin account from the balance with the pay password,
 * sending a business account without a card to a React Native modify page, and the recharge
 * agreement page. These tests call routes with the Application, so next reads the activities that
 * the Application started rather than those of a host activity. In a_, the margin list opens
 * NewChargeMethodActivity with that account's code, sets the pay password, pays, and expects the
 * list to show the new balance. b_ adds a ParseInterceptor to capture every route intent, so it
 * can read the module and props of the React Native route. Methods run in name order, so b_ runs
 * after a_.
 */
package com.lanvitor.android.sdk.wallet;

import static com.lanvitor.android.sdk.wallet.WalletTestSupport.await;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.click;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.popup;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.ParseInterceptor;
import com.lanvitor.android.router.core.RouteIntent;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.wallet.activity.EarnestMoneyActivity;
import com.lanvitor.android.sdk.wallet.activity.NewChargeMethodActivity;
import com.lanvitor.android.sdk.wallet.activity.SelectAccountTypeActivity;
import com.lanvitor.android.sdk.wallet.activity.WebViewActivity;
import com.lanvitor.android.sdk.wallet.api.Constant;
import com.lanvitor.android.sdk.wallet.dialogs.ConfirmDialog;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.sdk.wallet.widgets.gridpasswordview.GridPasswordView;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;
import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = android.app.Application.class)
// the margin recharge sets the pay password that the business account page asks for
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WalletMoreScreensTest {

    /**
     * Same as the helpers in the other tests, but it reads the intents that the Application
     * started, since the routes here are called with it.
     */
    static <T extends Activity> T next(Application app, Class<T> type) {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the holder rather than its itemView so callers can reach views inside the row.
     */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void a_rechargeAMarginAccountFromTheBalanceWithThePayPassword() {
        Application app = WalletTestSupport.init();
        IntellijCall.create("kSccPayMargin", "open").call(app);
        EarnestMoneyActivity margin = next(app, EarnestMoneyActivity.class);
        // The adapter is created asynchronously, so it is null-checked before its single margin
        // account is counted.
        await(() -> margin.adapter != null && margin.adapter.getItemCount() == 1);
        // The recharge button inside the first account's row starts the recharge for that account.
        click(row(margin.findViewById(R.id.earnest_money_recycler_view), 0).itemView.findViewById(R.id.recharge));

        // route payment (rechargeType 202) opens the recharge screen for that account
        NewChargeMethodActivity charge = next(app, NewChargeMethodActivity.class);
        // The account code of the tapped row, M001, reaches the recharge screen.
        assertEquals("M001", charge.mEarnestMoneyAccountCode);
        await(() -> charge.adapter.mPayMethodInfoList.size() == 4);
        ((EditText) charge.findViewById(R.id.et_amount)).setText("50.00");
        RecyclerView methods = charge.findViewById(R.id.listView);
        // Expands the list so the loop below can reach any method.
        click(row(methods, 2).itemView); // "more"
        // balance ends as the index of the method whose indexId is 6. If there is none, get throws
        // IndexOutOfBoundsException and the test fails.
        int balance = 0;
        while (charge.adapter.mPayMethodInfoList.get(balance).getIndexId() != 6L) balance++;
        click(row(methods, balance).itemView);
        // 50.00 typed into the amount field is sent as amountFens=5000.
        await(() -> StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals("/channel/v1/calculate.json")
                && r.bodyText().contains("channelName=BALANCE") && r.bodyText().contains("amountFens=5000")));
        await(() -> charge.tv_submit.isEnabled());
        click(charge.tv_submit);

        // no pay password yet: it is set, then the pay dialog asks for it
        await(() -> popup() != null && popup().isShowing());
        type("112233");
        type("112233");
        click(popup().getContentView().findViewById(R.id.tv_submit));
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.gpv_pay_password) != null);
        ((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.gpv_pay_password)).inputView.setText("112233");

        // paid: the recharge screen closes and the margin list shows the new amount
        await(charge::isFinishing);
        StubServer.Request paid = StubServer.REQUESTS.stream().filter(r -> r.path.equals("/recharge/v4/mobilePay.htm")).findFirst().get();
        // accountType=202 marks the margin recharge, and vPwd carries the password typed into the
        // dialog.
        assertTrue(paid.bodyText(), paid.bodyText().contains("accountType=202") && paid.bodyText().contains("vPwd=112233"));
        // The first margin row's availableBalance must reload to 550.00 after the payment.
        await(() -> "550.00".equals(margin.adapter.getItem(0).availableBalance));
    }

    @Test
    public void b_businessAccountWithoutCardOpensTheRnModifyPageAfterThePassword() throws Exception {
        Application app = WalletTestSupport.init();
        List<RouteIntent> routed = new ArrayList<>();
        // Records every route intent and passes them on unchanged, so routing carries on as usual.
        ParseInterceptor seen = chain -> {
            routed.addAll(Arrays.asList(chain.routeIntents()));
            return chain.proceed(chain.routeIntents());
        };
        Router.addParseInterceptor(seen);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The ConfirmDialog shown here is confirmed through its right button, which starts
        // SelectAccountTypeActivity.
        PayUtils.gotoBusinessBindCardPage(host, 0);
        click(((ConfirmDialog) ShadowDialog.getLatestDialog()).btnRight);

        SelectAccountTypeActivity select = next(app, SelectAccountTypeActivity.class);
        // hasPassword becomes 1 once the screen has learned that a pay password exists.
        await(() -> select.hasPassword == 1);
        click(select.findViewById(R.id.business_account));
        // Choosing the business account asks for the pay password once, in a popup.
        await(() -> popup() != null && popup().isShowing());
        type("112233");
        await(() -> routed.stream().anyMatch(i -> "reactnative".equals(i.getModuleName())));
        Router.removeParseInterceptor(seen);
        RouteIntent rn = routed.stream().filter(i -> "reactnative".equals(i.getModuleName())).findFirst().get();
        assertEquals("open", rn.getMethodName());
        // The raw params alternate key and value, so a value sits one index after its key. In
        // ["module", "dfc_wallet_rn", "props", "{…}"], module is at 0 and its value at 1.
        List<String> raw = rn.getRawParams();
        assertEquals("dfc_wallet_rn", raw.get(raw.indexOf("module") + 1));
        // props is a JSON string, and its route field names the React Native page.
        assertEquals("/BusinessAccount/Modify", new JSONObject(raw.get(raw.indexOf("props") + 1)).getString("route"));
    }

    @Test
    public void c_theRechargeAgreementOpensInTheWebPage() {
        Application app = WalletTestSupport.init();
        IntellijCall.create("payment", "open").put("rechargeType", "201").put("amount", "10.00").call(app);
        NewChargeMethodActivity charge = next(app, NewChargeMethodActivity.class);
        click(charge.findViewById(R.id.tv_agreement));
        WebViewActivity web = next(app, WebViewActivity.class);
        // The agreement link loads Constant.URL_CHARGE_AGREEMENT in the web view.
        assertEquals(Constant.URL_CHARGE_AGREEMENT, shadowOf(web.webView).getLastLoadedUrl());
    }
}
