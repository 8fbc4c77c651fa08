/*
 * Tests quick pay: a recharge with a card that is already bound, binding a new card, paying an
 * order from the cashier, and how the "show all" row expands the method list. Each flow picks
 * QUICKPAY in a channel list, submits, and reaches PayOrRechargeActivity, which lists the bank
 * cards. Tapping a card that is not yet signed up for quick pay goes through checkPhoneAndSmsCode
 * before the pay dialog. A card that is signed up goes straight to the dialog. The helpers return
 * ActivityController rather than the activity, so a test can pause and resume a screen to make it
 * reload or finish. Because methods run in name order, c_ finds the card that a_ signed up.
 */
package com.lanvitor.android.sdk.wallet;

import static com.lanvitor.android.sdk.wallet.WalletTestSupport.await;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.wallet.activity.NewChargeMethodActivity;
import com.lanvitor.android.sdk.wallet.adapter.PayMethodListAdapter;
import com.lanvitor.android.sdk.wallet.activity.PayActivity;
import com.lanvitor.android.sdk.wallet.activity.PayOrRechargeActivity;
import com.lanvitor.android.sdk.wallet.activity.QuickPayAddBankCardActivity;
import com.lanvitor.android.sdk.wallet.activity.QuickPayCheckPhoneActivity;
import com.lanvitor.android.sdk.wallet.activity.QuickPayResultActivity;
import com.lanvitor.android.sdk.wallet.activity.QuickPaySendVCodeActivity;
import com.lanvitor.android.sdk.wallet.widgets.gridpasswordview.GridPasswordView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;
import server.StubServerRunner;
import server.WalletRoutes;

@RunWith(StubServerRunner.class)
@Config(application = android.app.Application.class)
// a_ finds the only card on the server: the one it binds
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuickPayTest {

    /**
     * Waits for the intent that the given activity started, asserts its class, and sets up the
     * target from that intent. The controller is returned so callers can cycle its lifecycle.
     */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static android.view.View row(RecyclerView list, int position) {
        // A RecyclerView only has a holder for positions it has laid out. Scrolling first, then
        // waiting, makes findViewHolderForAdapterPosition return non-null.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the quick pay row (the list shows two rows and "show all" until that is tapped). */
    static void chooseQuickPay(PayMethodListAdapter adapter, RecyclerView channels) {
        // The list must hold more than two methods before the hidden rows and the "show all" row
        // matter.
        await(() -> adapter.mPayMethodInfoList.size() > 2);
        // This is the index of QUICKPAY in the adapter's full list. get() throws if the server
        // offers no QUICKPAY.
        int i = adapter.mPayMethodInfoList.indexOf(adapter.mPayMethodInfoList.stream().filter(m -> m.getChannelName().equals("QUICKPAY")).findFirst().get());
        // Rows from index 2 on are hidden behind "show all" at row 2. For QUICKPAY at index 3, row
        // 2 is tapped to expand the list, then row 3 is tapped.
        if (i >= 2) click(row(channels, 2));
        // The row is tapped only while the adapter's selection is on another method.
        if (adapter.mSelectedIndex != i) click(row(channels, i));
    }

    static void typeInPayDialog(String pwd) {
        // The password is entered by setting the text of the grid's input view in the latest
        // dialog, all six digits at once.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gpv_pay_password) != null);
        ((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.gpv_pay_password)).inputView.setText(pwd);
    }

    /** Reserved phone, then the SMS code sent to it: back on the quick pay screen, which resumes. */
    static void checkPhoneAndSmsCode(ActivityController<PayOrRechargeActivity> pay) {
        ActivityController<QuickPayCheckPhoneActivity> phone = next(pay.get(), QuickPayCheckPhoneActivity.class);
        // The form is filled only after the real-name info has loaded into the screen.
        await(() -> phone.get().mRealNameInfoDTO != null);
        ((CheckBox) phone.get().findViewById(R.id.cb_agree)).setChecked(true);
        ((EditText) phone.get().findViewById(R.id.et_phone)).setText("13800000000");
        click(phone.get().tv_submit);
        QuickPaySendVCodeActivity code = next(phone.get(), QuickPaySendVCodeActivity.class).get();
        ((EditText) code.findViewById(R.id.et_validate)).setText(WalletRoutes.SMS.get("13800000000"));
        click(code.tv_submit);
        // Submitting a valid code finishes the code screen.
        await(code::isFinishing);
        // Pausing and resuming the phone screen is what makes it finish, as the next line asserts.
        phone.pause().resume();
        assertTrue(phone.get().isFinishing());
        // Resuming the quick pay screen lets it continue with the card, and the pay dialog comes
        // next.
        pay.pause().resume();
    }

    @Test
    public void a_rechargeByQuickPayWithABoundCard() {
        WalletTestSupport.init();
        // A card and the pay password "123456" are prepared so that the pay dialog later accepts
        // "123456".
        WalletTestSupport.bindCardAndPassword("6222021234567890128", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntellijCall.create("payment", "open").put("rechargeType", "201").put("amount", "100.00").call(host);
        NewChargeMethodActivity charge = next(host, NewChargeMethodActivity.class).get();
        RecyclerView channels = charge.findViewById(R.id.listView);
        chooseQuickPay(charge.adapter, channels);
        await(() -> "QUICKPAY".equals(charge.adapter.getSelectedPayMethodChannelName()) && charge.tv_submit.isEnabled());
        click(charge.tv_submit);

        ActivityController<PayOrRechargeActivity> pay = next(charge, PayOrRechargeActivity.class);
        // The card list must hold exactly that one card, and the order number must be set, before
        // a card is tapped.
        await(() -> pay.get().adapter.getCount() == 1 && pay.get().outOrderNo != null);
        click(((ListView) pay.get().findViewById(R.id.bank_cards_lv)).getChildAt(0));
        // the card bound in the wallet is not signed up for quick pay yet
        checkPhoneAndSmsCode(pay);
        typeInPayDialog("123456");

        QuickPayResultActivity result = next(pay.get(), QuickPayResultActivity.class).get();
        assertEquals(QuickPayResultActivity.TRADE_RESULT_SUCCESS, result.mTradeResult);
        // The result screen shows the paid amount in yuan, with "元" appended.
        assertEquals("100.00元", result.actual_pay_tv.getText().toString());
        StubServer.Request paid = StubServer.REQUESTS.stream().filter(r -> r.path.equals("/recharge/v4/mobilePay.htm")).findFirst().get();
        // The request body is passed as the assertion message, so a failure shows what was sent.
        assertTrue(paid.bodyText(), paid.bodyText().contains("channelName=QUICKPAY") && paid.bodyText().contains("vPwd=123456"));
    }

    @Test
    public void b_bindANewCardForQuickPay() {
        WalletTestSupport.init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the card screen directly through its static start method rather than through a
        // route.
        PayOrRechargeActivity.start(host, 10000, true, null);
        ActivityController<PayOrRechargeActivity> pay = next(host, PayOrRechargeActivity.class);
        click(pay.get().findViewById(R.id.add_bank_card_tv));

        QuickPayAddBankCardActivity add = next(pay.get(), QuickPayAddBankCardActivity.class).get();
        await(() -> add.mRealNameInfoDTO != null);
        // A card number that is not yet bound. The same phone and SMS steps follow the add screen.
        add.et_card_no.setText("6217001234567890122");
        click(add.tv_submit);
        checkPhoneAndSmsCode(pay);
        // the list is asked again and holds the new card
        await(() -> pay.get().adapter.mBoundBankCardList.stream().anyMatch(c -> "6217001234567890122".equals(c.bank_num)));
    }

    /** After a_: its card is signed up for quick pay, so the pay password comes at once. */
    @Test
    public void c_payAnOrderByQuickPayFromTheCashier() {
        WalletTestSupport.init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Map<String, Object>> results = new ArrayList<>();
        IntellijCall.create("payment", "open").put("paymentNo", "P2").put("amount", "88.00").put("isFromH5", false).call(host, results::add);
        PayActivity cashier = next(host, PayActivity.class).get();
        RecyclerView channels = cashier.findViewById(R.id.listView);
        chooseQuickPay(cashier.adapter, channels);
        await(() -> "QUICKPAY".equals(cashier.adapter.getSelectedPayMethodChannelName()) && cashier.tv_submit.isEnabled());
        click(cashier.tv_submit);

        ActivityController<PayOrRechargeActivity> pay = next(cashier, PayOrRechargeActivity.class);
        // Earlier tests may have added cards, so the wait only needs a non-empty list, and the
        // first row is tapped.
        await(() -> pay.get().adapter.getCount() > 0);
        click(((ListView) pay.get().findViewById(R.id.bank_cards_lv)).getChildAt(0));
        typeInPayDialog("123456");
        QuickPayResultActivity result = next(pay.get(), QuickPayResultActivity.class).get();
        assertEquals(QuickPayResultActivity.TRADE_RESULT_SUCCESS, result.mTradeResult);
        await(() -> !results.isEmpty());
        // The cashier's callback reports {result=0} once the quick pay succeeds.
        assertEquals(Map.of("result", 0), results.get(0));
    }

    @Test
    public void d_showAllAddsTheHiddenRows() {
        WalletTestSupport.init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntellijCall.create("payment", "open").put("paymentNo", "P3").put("amount", "88.00").put("isFromH5", false).call(host);
        PayActivity cashier = next(host, PayActivity.class).get();
        // The expected insert position below depends on there being exactly four methods.
        await(() -> cashier.adapter.mPayMethodInfoList.size() == 4);
        List<String> inserted = new ArrayList<>();
        // Only inserts are recorded, as "start+count". A change to an existing row is not counted.
        cashier.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        // four methods: "show all" at 2 turns into the third, the fourth is added after it
        click(row(cashier.findViewById(R.id.listView), 2));
        // Exactly one insert event is expected: one row at position 3, after row 2 has been turned
        // into the third method.
        assertEquals(List.of("3+1"), inserted);
    }
}
