/*
 * One Robolectric test adds a bank card by router against the stub server. It goes from the add
 * screen through the reserved-phone screen to the SMS code screen, then sets a first pay password
 * and ends on the card list. The helpers chain screens by taking each activity's next started
 * intent, checking its class and building it. The test checks the add request's card number and
 * code against the code the stub server recorded for the phone.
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
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.wallet.activity.AddBankCardActivity;
import com.lanvitor.android.sdk.wallet.activity.MyBankCardListActivity;
import com.lanvitor.android.sdk.wallet.activity.ReservedPhoneActivity;
import com.lanvitor.android.sdk.wallet.activity.SendVCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import server.StubServer;
import server.StubServerRunner;
import server.WalletRoutes;

@RunWith(StubServerRunner.class)
@Config(application = android.app.Application.class)
public class BankCardTest {

    /**
     * Waits for the activity to start something, asserts the class and builds the started screen.
     * The intent is consumed, so a later call from the same activity sees only a newer start.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The card number (a 建设银行 card), its reserved phone, then the SMS code sent to that phone, typed in. */
    static SendVCodeActivity numberPhoneAndCode(AddBankCardActivity add) {
        // the account is verified (audit): only the card number is asked for
        await(() -> add.mRealNameInfoDTO != null);
        ((EditText) add.findViewById(R.id.et_confirm_card_no)).setText("4367421234567890129");
        // With the account already verified, submitting the card number alone moves to the phone
        // screen.
        click(add.findViewById(R.id.tv_submit));

        ReservedPhoneActivity phone = next(add, ReservedPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.et_card_type)).setText("储蓄卡");
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13800000000");
        ((CheckBox) phone.findViewById(R.id.cb_agree)).setChecked(true);
        // The card type, phone and ticked agreement box are filled before submitting.
        click(phone.findViewById(R.id.tv_submit));

        // The SMS code screen receives the card and phone from the phone screen's intent.
        SendVCodeActivity code = next(phone, SendVCodeActivity.class);
        code.onWindowFocusChanged(true); // the window manager's part: the code is sent
        // The stub server stores each sent code under its phone number. Waiting for it confirms
        // the send, and the stored code is then typed so it always matches.
        await(() -> WalletRoutes.SMS.get("13800000000") != null);
        ((EditText) code.findViewById(R.id.et_validate)).setText(WalletRoutes.SMS.get("13800000000"));
        return code;
    }

    @Test
    public void addACardByRouteThroughReservedPhoneAndSmsCode() {
        WalletTestSupport.init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The route name opens the add-card screen from any host activity.
        IntellijCall.create("kSccPayAddBankCard", "open").call(host);
        SendVCodeActivity code = numberPhoneAndCode(next(host, AddBankCardActivity.class));
        click(code.findViewById(R.id.tv_submit));
        // no pay password yet: it is set, then the flow ends in the card list
        await(() -> popup() != null && popup().isShowing());
        // The new password is typed, then typed again to confirm it.
        type("975310");
        type("975310");
        click(popup().getContentView().findViewById(R.id.tv_submit));
        await(() -> shadowOf(code).peekNextStartedActivity() != null);
        assertEquals(MyBankCardListActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        // The request body holds the card number typed on the first screen and the code the server
        // sent.
        StubServer.Request added = StubServer.REQUESTS.stream().filter(r -> r.path.equals("/bankcard/add.json")).findFirst().get();
        assertTrue(added.bodyText(), added.bodyText().contains("cardNo=4367421234567890129")
                && added.bodyText().contains("vCode=" + WalletRoutes.SMS.get("13800000000")));
    }
}
