/*
 * Robolectric tests run against the stub server cover order payment screens. They run in name
 * order because the cashier puts the last used channel first, so the balance payment must come
 * before the collection that relies on Alipay being first. The first test opens the split-order
 * screen for an 88.00 order and pays 30.00 through the payment route. It then resumes the screen
 * to check the totals and record and has an over-large amount refused. The other two tests check
 * that a car-sale collection creates a transaction and that opening the wallet stores the business
 * code.
 */
package com.lanvitor.android.sdk.wallet;

import static com.lanvitor.android.sdk.wallet.WalletTestSupport.await;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.wallet.activity.PayActivity;
import com.lanvitor.android.sdk.wallet.activity.SaleCarCollectActivity;
import com.lanvitor.android.sdk.wallet.activity.SeparateOrdersActivity;
import com.lanvitor.android.sdk.wallet.activity.WalletActivity;
import com.lanvitor.android.sdk.wallet.utils.OpenWallet;
import com.lanvitor.android.sdk.wallet.utils.PayUtils;
import com.lanvitor.android.sdk.wallet.widgets.gridpasswordview.GridPasswordView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer;
import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = android.app.Application.class)
// the cashier puts the last used channel first: the balance pay runs before the collection picks Alipay
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OrderScreensTest {

    /**
     * Waits for the activity to start something and returns that intent, consuming it.
     */
    static Intent next(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void a_payPartOfAnOrderThenTheSplitOrderScreenShowsWhatWasPaid() {
        Application app = WalletTestSupport.init();
        WalletTestSupport.bindCardAndPassword("6222021234567890128", "123456");
        // Opens the split-order screen for order O25 with 88.00 to pay.
        PayUtils.moveToSeparateActivity(app, "O25", "88.00", "common");
        ActivityController<SeparateOrdersActivity> screen = Robolectric.buildActivity(SeparateOrdersActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        SeparateOrdersActivity orders = screen.get();
        await(() -> orders.tradeRecords != null);
        assertEquals("88.00", orders.tv_wait_pay_amount.getText().toString());

        // 30.00 of it paid from the balance through the payment route
        screen.pause();
        // The router callback adds its result here, which is how the payment's end is detected.
        List<Map<String, Object>> results = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntellijCall.create("payment", "open").put("paymentNo", "O25").put("amount", "30.00").put("isFromH5", false).call(host, results::add);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, next(host)).setup().get();
        // 30.00 is sent as 3000 fen, and the wait ensures the channel calculation is done before
        // submitting.
        await(() -> StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals("/channel/v1/calculate.json") && r.bodyText().contains("amountFens=3000")));
        click(pay.findViewById(R.id.tv_submit));
        // Submitting opens a dialog holding the six-digit password grid.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gpv_pay_password) != null);
        ((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.gpv_pay_password)).inputView.setText("123456");
        await(() -> !results.isEmpty());

        // back on the screen: paid, pending and the payment's record
        screen.resume();
        // 88.00 minus the 30.00 paid leaves 58.00 pending.
        await(() -> "58.00".equals(orders.tv_wait_pay_amount.getText().toString()));
        // The paid and total amounts are shown without decimals: "30" and "88".
        assertEquals("30", orders.tv_separate_orders_has_pay.getText().toString());
        assertEquals("88", orders.tv_separate_orders_total_amount.getText().toString());
        assertEquals(View.VISIBLE, orders.tv_later_to_pay.getVisibility());
        // The first record row is built from the adapter directly, since list rows are not laid
        // out here.
        View record = orders.separateOrdersAdapter.getView(0, null, orders.listView);
        assertEquals("账户余额支付30.00元", ((TextView) record.findViewById(R.id.tv_pay_amount)).getText().toString());

        // more than the pending rest is refused
        orders.et_amount.setText("60.00");
        // The pay button sits next to the amount field in the same parent. 60.00 is more than the
        // 58.00 pending, so it is refused with a toast.
        click(((View) orders.et_amount.getParent()).findViewById(R.id.tv_to_pay));
        assertEquals("支付金额不得超过待支付金额，请重新输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void b_saleCarCollectionCreatesATransactionForTheOrderAndAmount() {
        Application app = WalletTestSupport.init();
        // Starts the collection screen for order O26 from the application.
        SaleCarCollectActivity.start(app, "O26");
        SaleCarCollectActivity collect = Robolectric.buildActivity(SaleCarCollectActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Pay methods load from the server, and one is selected before the amount is entered.
        await(() -> collect.adapter.getSelectedPayMethod() != null);
        collect.et_amount.setText("100.00");
        // Alipay, the first method, has a fee: what arrives is shown
        await(() -> collect.arrive_amount_area.getVisibility() == View.VISIBLE);
        // A fee of 0.60 on 100.00 is shown for the first method.
        assertEquals("含手续费0.60元", collect.tv_fee.getText().toString());
        click(collect.findViewById(R.id.tv_submit));
        // The chosen method is refused only after the collection transaction has been created,
        // which the request checked below proves.
        await(() -> "暂不支持拉卡拉支付方式".equals(ShadowToast.getTextOfLatestToast()));
        StubServer.Request created = StubServer.REQUESTS.stream().filter(r -> r.path.equals("/prepay/collection/create.json")).findFirst().get();
        assertTrue(created.bodyText(), created.bodyText().contains("orderId=O26") && created.bodyText().contains("amount=100.00"));
    }

    @Test
    public void c_openWalletOpensTheWalletHomeForTheBusiness() {
        Application app = WalletTestSupport.init();
        // The wallet home opens from the application, and the business code passed in is kept in
        // the SDK config.
        OpenWallet.openWallet(app, "carsale");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(WalletActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("carsale", WalletSdk.getConfig().getBusinessCode());
    }
}
