/*
 * Drives the wallet's withdraw screens end to end against the StubServer, from a home screen
 * opened by route to the confirmation screen, and then checks what the server received at
 * /withdraw/v5/mobilePay.htm. Each test first initialises the SDK and binds a card and pay
 * password through WalletTestSupport, so the screens find both. The framework never starts a
 * screen here: next takes each started intent from the previous activity and builds the activity
 * from it. A picked result is handed back explicitly. The margin tests share marginWithdraw, which
 * stops on a loaded withdraw screen.
 */
package com.lanvitor.android.sdk.wallet;

import static com.lanvitor.android.sdk.wallet.WalletTestSupport.await;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.wallet.activity.ChooseBankCardForWithdrawActivity;
import com.lanvitor.android.sdk.wallet.activity.EarnestMoneyActivity;
import com.lanvitor.android.sdk.wallet.activity.NewWithdrawActivity;
import com.lanvitor.android.sdk.wallet.activity.TransRecordActivity;
import com.lanvitor.android.sdk.wallet.activity.WalletActivity;
import com.lanvitor.android.sdk.wallet.activity.WithdrawConfrimActivity;
import com.lanvitor.android.sdk.wallet.fragment.NewTransRecordFragment;
import com.lanvitor.android.sdk.wallet.widgets.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;
import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = android.app.Application.class)
public class WithdrawTest {

    /**
     * Waits until the given activity has started another one, then takes that intent off the
     * queue, checks that it targets the expected class, and builds and sets up that activity from
     * it. Peeking during the wait leaves the intent queued for the get. A started intent for any
     * other screen fails the assertion.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void withdrawFromTheWalletToABoundCardWithThePayPassword() {
        Application app = WalletTestSupport.init();
        WalletTestSupport.bindCardAndPassword("6222021234567890128", "123456");
        IntellijCall.create("myWallet", "open").call(app);
        Intent home = shadowOf(app).getNextStartedActivity();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, home).setup().get();
        // The home screen's info request must have gone out before the tap, so the withdraw entry
        // acts on loaded wallet info.
        await(() -> StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals("/wallet/v3/info.json")));
        click(wallet.findViewById(com.lanvitor.android.sdk.wallet.top.R.id.withdraw_tv));
        NewWithdrawActivity withdraw = next(wallet, NewWithdrawActivity.class);
        // Both the card and the copy text come from server replies, and tapping earlier would act
        // on an empty screen.
        await(() -> withdraw.bankCard != null && withdraw.wdCopyWriter != null);
        click(withdraw.personalCardContainer);
        ChooseBankCardForWithdrawActivity choose = next(withdraw, ChooseBankCardForWithdrawActivity.class);
        await(() -> !choose.bankCardList.isEmpty());
        // The position counts the list's headers, so this picks the first card row and not a
        // header.
        choose.listView.performItemClick(null, choose.listView.getHeaderViewsCount(), 0);
        // The picker's result is not passed back on its own, so the result code and intent it set
        // are delivered to the withdraw screen as if it had returned.
        shadowOf(withdraw).receiveResult(new Intent(withdraw, ChooseBankCardForWithdrawActivity.class),
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("123.45");
        await(() -> withdraw.tv_submit.isEnabled());
        // two arrival ways, next day (chosen) and the same day; the same day's row is tapped and checked
        RecyclerView ways = withdraw.rv_choose_arrive_way;
        assertEquals(2, ways.getAdapter().getItemCount());
        await(() -> ways.findViewHolderForAdapterPosition(1) != null);
        click(ways.findViewHolderForAdapterPosition(1).itemView);
        // T0 is the same day's way, the value the request later carries as codeType=T0.
        assertEquals(NewWithdrawActivity.T0, withdraw.mChosenCodeType);
        assertEquals(R.drawable.icon_checkbox_trans_checked, shadowOf(((NewWithdrawActivity.ChooseArriveWayAdapter.VH)
                ways.findViewHolderForAdapterPosition(1)).iv_checkbox.getBackground()).getCreatedFromResId());
        click(withdraw.tv_submit);
        // Submitting opens the password dialog, and filling all six digits of its grid sends the
        // withdraw with no further tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridPasswordView) dialog.findViewById(R.id.gpv_pay_password)).inputView.setText("123456");
        // what arrives is sent: the amount less the same day's fee of 2.00
        WithdrawConfrimActivity done = next(withdraw, WithdrawConfrimActivity.class);
        // The confirm screen shows the 123.45 entered, while the request carries 12345 fen less
        // the 200 fen fee, which is 12145.
        assertEquals("￥ 123.45", done.tv_withdraw_amount.getText().toString());
        assertTrue(StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals("/withdraw/v5/mobilePay.htm")
                && r.bodyText().contains("amountFens=12145") && r.bodyText().contains("codeType=T0") && r.bodyText().contains("channelName=FUNDOUT")));

        // the wallet home's bills row opens the bills: the withdraw with its fee is the first, a negative amount
        RecyclerView rows = wallet.findViewById(com.lanvitor.android.sdk.wallet.top.R.id.rv_items);
        await(() -> rows.findViewHolderForAdapterPosition(1) != null);
        click(rows.findViewHolderForAdapterPosition(1).itemView);
        NewTransRecordFragment bills = next(wallet, TransRecordActivity.class).mNewTransRecordFragment;
        await(() -> !bills.items.isEmpty());
        // The adapter builds row 0 directly instead of using a laid-out child, and the bill shows
        // the full 123.45 spent, not the 121.45 that arrived.
        View row = bills.mAdapter.getView(0, null, bills.mListView);
        assertEquals("-123.45元", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
    }

    /** Opens the margin accounts screen and taps the first account's withdraw. */
    static NewWithdrawActivity marginWithdraw() {
        Application app = WalletTestSupport.init();
        WalletTestSupport.bindCardAndPassword("6222021234567890128", "123456");
        // The margin accounts screen is reached by the kSccPayMargin route, and its started intent
        // is taken from the application's shadow.
        IntellijCall.create("kSccPayMargin", "open").call(app);
        EarnestMoneyActivity margin = Robolectric.buildActivity(EarnestMoneyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView accounts = margin.findViewById(R.id.earnest_money_recycler_view);
        await(() -> accounts.findViewHolderForAdapterPosition(0) != null);
        // The tap goes to the withdraw button inside the first account row, not to the row itself.
        click(accounts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.withdraw));

        NewWithdrawActivity withdraw = next(margin, NewWithdrawActivity.class);
        await(() -> withdraw.bankCard != null && withdraw.wdCopyWriter != null);
        return withdraw;
    }

    @Test
    public void marginWithdrawFromTheMarginAccountsScreen() {
        NewWithdrawActivity withdraw = marginWithdraw();
        withdraw.et_amount.setText("100.00");
        await(() -> withdraw.tv_submit.isEnabled());
        click(withdraw.tv_submit);
        ((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.gpv_pay_password)).inputView.setText("123456");
        // Reaching the confirm screen means the password went through, so the request body must
        // then name the margin channel and the account.
        next(withdraw, WithdrawConfrimActivity.class);
        // paid out of margin account M001
        assertTrue(StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals("/withdraw/v5/mobilePay.htm")
                && r.bodyText().contains("channelName=MARGIN") && r.bodyText().contains("M001")));
    }

    @Test
    public void marginWithdrawAboveTheMarginBalanceStaysDisabled() {
        NewWithdrawActivity withdraw = marginWithdraw();
        // M001 holds 500.00 and the wallet 1000.00: the fee check passes, the margin limit does not
        withdraw.et_amount.setText("600.00");
        // A set withdrawFee shows that the fee reply has arrived, so the disabled button comes
        // from the margin limit and not from a pending reply.
        await(() -> withdraw.withdrawFee != null);
        // The limit the screen holds is 50000 fen, the 500.00 of M001, which is below the 60000
        // fen entered.
        assertEquals(50000, withdraw.mWalletBalance);
        assertFalse(withdraw.tv_submit.isEnabled());
    }
}
