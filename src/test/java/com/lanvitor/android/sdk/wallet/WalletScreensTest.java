/*
 * Opens wallet screens through routes or directly, against StubServer: the balance, the refreshed
 * home rows, an audit reply without data, saved wallet info after an account switch, the margin
 * list, bill queries, bill lists whose loads fail, and the business card list with its add-card
 * footer. There is no fixed method order here, so tests that depend on earlier card binding read
 * the current count from MyWalletInfoModel instead of assuming it. Tests that replace a StubServer
 * route remove it in finally.
 */
package com.lanvitor.android.sdk.wallet;

import static com.lanvitor.android.sdk.wallet.WalletTestSupport.await;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.click;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.popup;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.wallet.activity.AddBankCardActivity;
import com.lanvitor.android.sdk.wallet.activity.EarnestMoneyActivity;
import com.lanvitor.android.sdk.wallet.activity.MyBankCardListActivity;
import com.lanvitor.android.sdk.wallet.activity.SendVCodeActivity;
import com.lanvitor.android.sdk.wallet.activity.TransRecordActivity;
import com.lanvitor.android.sdk.wallet.activity.WalletActivity;
import com.lanvitor.android.sdk.wallet.data_storage.SharedPrefHelper;
import com.lanvitor.android.sdk.wallet.fragment.NewTransRecordFragment;
import com.lanvitor.android.sdk.wallet.model_helper.MyWalletInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Semaphore;

import server.StubServer;
import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = android.app.Application.class)
public class WalletScreensTest {

    /** The activity the route started, created from the intent it was started with. */
    static <T extends Activity> T started(Application app, Class<T> type) {
        // Unlike the other helpers, this one does not wait. The route must already have started
        // the activity, or getNextStartedActivity returns null and the next line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void myWalletShowsTheBalanceFromTheServer() {
        Application app = WalletTestSupport.init();
        IntellijCall.create("myWallet", "open").call(app);
        WalletActivity wallet = started(app, WalletActivity.class);
        TextView total = wallet.findViewById(R.id.tv_total_balance);
        // The balance is accepted with or without a grouping separator.
        await(() -> total.getText().toString().contains("1,000") || total.getText().toString().contains("1000"));
    }

    @Test
    public void walletHomeRowsAreDrawnAgainWithFreshInfo() {
        Application app = WalletTestSupport.init();
        IntellijCall.create("myWallet", "open").call(app);
        // The controller is kept so the home can be paused and resumed later.
        ActivityController<WalletActivity> home = Robolectric.buildActivity(WalletActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // cardRow returns "" until row 0 is bound, so the wait ends once the subtitle shows a
        // count ending in "张".
        await(() -> cardRow(home.get()).endsWith("张"));
        // a card added meanwhile; back on the home, the row counts it
        WalletTestSupport.bindCardAndPassword("6222021234567890128", "123456");
        // Pausing and resuming the home makes it fetch the info again and redraw its rows.
        home.pause().resume();
        // The row must now match the count that the model holds after the new card.
        await(() -> cardRow(home.get()).equals(MyWalletInfoModel.getInstance().getMyWalletInfo().getBankCardCount() + "张"));
    }

    @Test
    public void anAuditReplyWithoutDataClosesTheWalletAndStopsAWithdraw() {
        Application app = WalletTestSupport.init();
        StubServer.ROUTES.put("/member/audit/queryAudit.json", r -> PaymentTest.reply("null"));
        try {
            IntellijCall.create("myWallet", "open").call(app);
            WalletActivity wallet = started(app, WalletActivity.class);
            // With null audit data, the wallet finishes itself and shows the retry toast.
            await(() -> wallet.isFinishing() && "很抱歉，系统在开小差，请稍后再试～".equals(ShadowToast.getTextOfLatestToast()));
            // The toast count is taken now, so the withdraw tap must show a further toast even on
            // a finishing screen.
            int shown = ShadowToast.shownToastCount();
            click(wallet.withdraw_tv);
            await(() -> ShadowToast.shownToastCount() > shown);
        } finally {
            StubServer.ROUTES.remove("/member/audit/queryAudit.json");
        }
    }

    /** The subtitle of the home's first row, "银行卡". */
    static String cardRow(WalletActivity wallet) {
        // The holder for position 0 is null until that row is laid out, which cardRow maps to "".
        WalletActivity.ItemAdapter.VH row = (WalletActivity.ItemAdapter.VH) wallet.mRvItems.findViewHolderForAdapterPosition(0);
        return row == null ? "" : row.tvSubtitle.getText().toString();
    }

    @Test
    public void savedWalletInfoStaysWithItsAccount() {
        Application app = WalletTestSupport.init();
        // Saves the wallet info of the account signed in by init.
        SharedPrefHelper.getInstance().setMyWalletInfo(MyWalletInfoModel.getInstance().getMyWalletInfo());
        assertNotNull(SharedPrefHelper.getInstance().getMyWalletInfo());
        // another account signs in within the same process
        Sdk.init(app, BuildType.PROD, () -> new AccountInfo("u2", "token-2", "shop", "13900000000"));
        // After Sdk.init with another account, the saved info must no longer be returned.
        assertNull(SharedPrefHelper.getInstance().getMyWalletInfo());
    }

    @Test
    public void marginRouteListsTheMarginAccounts() {
        Application app = WalletTestSupport.init();
        IntellijCall.create("kSccPayMargin", "open").call(app);
        EarnestMoneyActivity margin = started(app, EarnestMoneyActivity.class);
        await(() -> margin.adapter != null && margin.adapter.getItemCount() == 1);
    }

    @Test
    public void billListRouteQueriesTheBillsOfItsType() {
        Application app = WalletTestSupport.init();
        // billType 1 with accountCode M001 must query the margin bills endpoint with that code.
        IntellijCall.create("billList", "open").put("billType", 1).put("accountCode", "M001").call(app);
        TransRecordActivity bills = started(app, TransRecordActivity.class);
        await(() -> StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals("/bill/margin/query.json")
                && r.bodyText().contains("accountCode=M001")));
    }

    @Test
    public void billsLeftWhileTheirRefreshFailsDoNotCrash() {
        WalletTestSupport.init();
        // With zero permits, the route handler blocks until the test releases one.
        Semaphore left = new Semaphore(0);
        // the reply, a page that is no bill list, comes once the screen is gone
        StubServer.ROUTES.put("/bill/query.json", r -> {
            // Holds the server's reply until the screen has been destroyed.
            left.acquireUninterruptibly();
            return new StubServer.Response(200, "text/html", "<html></html>".getBytes());
        });
        try {
            ActivityController<TransRecordActivity> bills = Robolectric.buildActivity(TransRecordActivity.class).setup();
            NewTransRecordFragment list = bills.get().mNewTransRecordFragment;
            // The screen is destroyed before the reply is released, so the failed refresh arrives
            // after it is gone.
            bills.pause().stop().destroy();
            left.release();
            // The fragment's list stops its refresh indicator without crashing.
            await(() -> !list.mListView.isRefreshing());
        } finally {
            // A second release unblocks the handler if the test failed before the first. The extra
            // permit has no effect once the route is removed.
            left.release();
            StubServer.ROUTES.remove("/bill/query.json");
        }
    }

    @Test
    public void aFailedLoadMoreStopsItsIndicator() {
        WalletTestSupport.init();
        NewTransRecordFragment list = Robolectric.buildActivity(TransRecordActivity.class).setup().get().mNewTransRecordFragment;
        // The first load must finish before load more starts, so the failing reply below is only
        // seen by the load more.
        await(() -> !list.mListView.isRefreshing());
        StubServer.ROUTES.put("/bill/query.json", r -> new StubServer.Response(500, "text/html", "<html></html>".getBytes()));
        try {
            // From here every bill query gets a 500 reply, so the load more fails.
            list.mListView.startLoadMore();
            await(() -> !list.mListView.loadingMore);
        } finally {
            StubServer.ROUTES.remove("/bill/query.json");
        }
    }

    @Test
    public void bankCardListRouteOpensTheBusinessCardListWhoseFooterAddsACard() {
        WalletTestSupport.init();
        WalletTestSupport.bindCardAndPassword("6222021234567890128", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntellijCall.create("bankcardList", "open").call(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The bankcardList route opens the list in its enterprise user mode.
        assertEquals(true, intent.getBooleanExtra(MyBankCardListActivity.KEY_IS_ENTERPRISE_USER, false));
        MyBankCardListActivity list = Robolectric.buildActivity(MyBankCardListActivity.class, intent).setup().get();
        // the cards that the stand-in server holds (earlier tests may have added some)
        int cards = MyWalletInfoModel.getInstance().getMyWalletInfo().getBankCardCount();
        // The list must show every card the server holds before the footer is used.
        await(() -> list.bankCardList.size() == cards);

        // its footer: the pay password, then the new card; the flow ends in the card list, which holds it
        click(list.findViewById(R.id.ll_add_card));
        await(() -> popup() != null && popup().isShowing());
        // The footer asks for the pay password "123456", which bindCardAndPassword set.
        type("123456");
        // BankCardTest's helpers take the add card screen through to the code screen, which is
        // submitted next.
        SendVCodeActivity code = BankCardTest.numberPhoneAndCode(BankCardTest.next(list, AddBankCardActivity.class));
        click(code.findViewById(R.id.tv_submit));
        MyBankCardListActivity back = BankCardTest.next(code, MyBankCardListActivity.class);
        await(() -> back.bankCardList.size() == cards + 1);
        // The new card is last, at index cards. With one earlier card, its row is index 1.
        View row = back.adapter.getView(cards, null, back.listView);
        assertEquals("建设银行 借记卡", ((TextView) row.findViewById(R.id.tv_bank_name)).getText().toString());
        assertEquals("尾号0129", ((TextView) row.findViewById(R.id.tv_card_no)).getText().toString());
    }
}
