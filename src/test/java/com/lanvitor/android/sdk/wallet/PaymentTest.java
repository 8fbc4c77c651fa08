/*
 * Tests the "payment" route end to end: an order paid from the balance with the pay password, an
 * Alipay recharge that ends without the Alipay app, and a cashier whose audit query returns no
 * data. Each test builds a bare host activity and calls the route with a callback that adds every
 * result map to results. It then uses started to build the activity that the route launched, from
 * the same intent. The checks read the requests that StubServer recorded in REQUESTS. Amounts go
 * in as yuan strings and reach the server as fens, so "100.00" becomes amountFens=10000. c_
 * replaces two StubServer routes and removes them in finally, so later tests get the default
 * replies.
 */
package com.lanvitor.android.sdk.wallet;

import static com.lanvitor.android.sdk.wallet.WalletTestSupport.await;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.click;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.find;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.popup;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.wallet.activity.NewChargeMethodActivity;
import com.lanvitor.android.sdk.wallet.activity.PayActivity;
import com.lanvitor.android.sdk.wallet.widgets.gridpasswordview.GridPasswordView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer;
import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = android.app.Application.class)
// the cashier puts the last used channel first: the balance pay runs before the Alipay recharge
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PaymentTest {

    /**
     * JUnit creates a new test instance for each method, so this list starts empty in every test.
     */
    final List<Map<String, Object>> results = new ArrayList<>();

    <T extends Activity> T started(Activity host, Class<T> type) {
        // started waits for the next started intent and asserts its class. It builds the activity
        // from that intent so the route's extras reach it. getNextStartedActivity consumes the
        // intent, so a later call sees the one after it.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void b_rechargeByAlipayEndsCancelledWithoutTheAlipayApp() {
        WalletTestSupport.init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // rechargeType "201" with an amount opens the recharge screen, which the next line
        // asserts.
        IntellijCall.create("payment", "open").put("rechargeType", "201").put("amount", "100.00").call(host, results::add);
        NewChargeMethodActivity charge = started(host, NewChargeMethodActivity.class);
        // Alipay is the first channel; its fee is asked for the amount
        await(() -> StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals("/channel/v1/calculate.json")
                && r.bodyText().contains("amountFens=10000") && r.bodyText().contains("channelName=ALIPAY")));
        // submit is enabled once the latest fee has come back
        await(() -> charge.findViewById(R.id.tv_submit).isEnabled());
        click(charge.findViewById(R.id.tv_submit));
        await(() -> !results.isEmpty());
        // The first callback map must be exactly {result=2}, the value this test expects when the
        // flow ends cancelled.
        assertEquals(Map.of("result", 2), results.get(0));
        // PayTask.ORDERS holds the order strings given to PayTask. The first one carries the
        // amount in yuan ("100.00"), while the fee request used fens (10000).
        assertTrue(PayTask.ORDERS.get(0).contains("total_fee=100.00"));
    }

    @Test
    public void a_payAnOrderFromTheBalanceWithThePayPassword() {
        WalletTestSupport.init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An order payment passes paymentNo instead of rechargeType and opens PayActivity.
        IntellijCall.create("payment", "open").put("paymentNo", "P1").put("amount", "88.00").put("isFromH5", false).call(host, results::add);
        PayActivity pay = started(host, PayActivity.class);
        await(() -> StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals("/channel/v1/calculate.json")
                && r.bodyText().contains("channelName=BALANCE")));
        await(() -> pay.findViewById(R.id.tv_submit).isEnabled());
        click(pay.findViewById(R.id.tv_submit));
        // no pay password yet: it is set first, then the pay dialog asks for it
        await(() -> popup() != null && popup().isShowing());
        type("112233");
        type("112233");
        click(popup().getContentView().findViewById(R.id.tv_submit));
        // The pay dialog is found as the latest Dialog that contains the password grid. Setting
        // the grid's input text enters all six digits at once.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.gpv_pay_password) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridPasswordView) dialog.findViewById(R.id.gpv_pay_password)).inputView.setText("112233");
        await(() -> !results.isEmpty());
        // {result=0} is the map this test expects for a completed payment.
        assertEquals(Map.of("result", 0), results.get(0));
        StubServer.Request paid = StubServer.REQUESTS.stream().filter(r -> r.path.equals("/payment/v4/mobilePay.htm")).findFirst().get();
        // "88.00" yuan is sent as amountFens=8800.
        assertTrue(paid.bodyText().contains("amountFens=8800"));
    }

    /**
     * Wraps data in the JSON envelope with success true and code "0". data is pasted in raw, so
     * reply("null") sends "data":null. WalletScreensTest uses it too.
     */
    static StubServer.Response reply(String data) {
        return new StubServer.Response(200, "application/json", ("{\"success\":true,\"code\":\"0\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void c_anAuditReplyWithoutDataLeavesTheTipHiddenAndAsksToTryAgain() {
        WalletTestSupport.init();
        // The audit query now returns the envelope with null data.
        StubServer.ROUTES.put("/member/audit/queryAudit.json", r -> reply("null"));
        // a channel that the account's audit has not enabled yet
        StubServer.ROUTES.put("/channel/v1/list.json", r -> reply(
                "{\"items\":[{\"indexId\":1,\"channelName\":\"ALIPAY\",\"title\":\"支付宝\",\"intro\":\"\",\"channelEnabledByAuth\":0}]}"));
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            IntellijCall.create("payment", "open").put("paymentNo", "P2").put("amount", "8.00").put("isFromH5", false).call(host, results::add);
            PayActivity pay = started(host, PayActivity.class);
            await(() -> StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals("/member/audit/queryAudit.json")));
            // With no audit data, the tip that links to the audit stays GONE.
            assertEquals(View.GONE, pay.findViewById(R.id.tv_goto_auth).getVisibility());
            RecyclerView list = pay.findViewById(R.id.listView);
            await(() -> list.getChildCount() > 0);
            click(list.getChildAt(0));
            // Tapping a channel that the audit has not enabled shows this retry toast instead of
            // continuing.
            await(() -> "很抱歉，系统在开小差，请稍后再试～".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The routes are removed even when an assertion fails, so no other test gets these
            // replies.
            StubServer.ROUTES.remove("/member/audit/queryAudit.json");
            StubServer.ROUTES.remove("/channel/v1/list.json");
        }
    }
}
