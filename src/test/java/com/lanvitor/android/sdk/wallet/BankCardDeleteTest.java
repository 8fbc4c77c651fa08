/*
 * One Robolectric test runs against the stub server to delete a bound bank card. It binds a card
 * and pay password, opens the card list through the router and then opens the only card's detail.
 * It deletes the card with the pay password and checks the sent request. Finally it resumes the
 * list, which must reload from the server and come back empty.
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
import android.content.Intent;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.wallet.activity.MyBankCardDetailActivity;
import com.lanvitor.android.sdk.wallet.activity.MyBankCardListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.StubServer;
import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = android.app.Application.class)
public class BankCardDeleteTest {

    @Test
    public void deleteACardFromItsDetailWithThePayPassword() {
        WalletTestSupport.init();
        WalletTestSupport.bindCardAndPassword("6222021234567890128", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The router starts the list from the host. Its intent is built into a controller that is
        // kept so the list can be paused and resumed later.
        IntellijCall.create("bankcardList", "open").call(host);
        ActivityController<MyBankCardListActivity> list = Robolectric.buildActivity(MyBankCardListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        MyBankCardListActivity cards = list.get();
        await(() -> cards.bankCardList.size() == 1);
        // The header count is used as the position, so the click lands on the first card row and
        // not on a header.
        cards.listView.performItemClick(null, cards.listView.getHeaderViewsCount(), 0);

        Intent intent = shadowOf(cards).getNextStartedActivity();
        MyBankCardDetailActivity detail = Robolectric.buildActivity(MyBankCardDetailActivity.class, intent).setup().get();
        click(detail.findViewById(R.id.tv_delete));
        // Delete first asks for the pay password in a popup.
        await(() -> popup() != null && popup().isShowing());
        // Entering all six digits submits the deletion on its own, with no separate button press.
        type("123456");
        await(detail::isFinishing);
        StubServer.Request deleted = StubServer.REQUESTS.stream().filter(r -> r.path.equals("/bankcard/delete.json")).findFirst().get();
        // The body text is the failure message, so a mismatch shows what was sent.
        assertTrue(deleted.bodyText(), deleted.bodyText().contains("pwd=123456"));

        // back on the list, it reloads from the server: the card is gone
        list.pause().resume();
        // The list is requested twice, once on opening and once after the resume. Waiting for the
        // second request to be recorded and for the empty list proves the reload happened.
        await(() -> cards.bankCardList.isEmpty() && StubServer.REQUESTS.stream().filter(r -> r.path.equals("/bankcard/list.json")).count() == 2);
    }
}
