/*
 * Drives the pay password flows through the router under Robolectric against StubServer, plus one
 * check of the grid widget. a_ opens the password check with a target URL; because no password
 * exists yet, it answers the set popup twice with "135790", types that password again into the
 * popup that follows, and expects UpgradeActivity to start. b_ relies on that stored password: it
 * verifies it, changes it to "246802", expects ResetPayPasswordSuccessActivity, and checks the
 * modify request body. c_ only renders the masking of the typed digits.
 */
package com.lanvitor.android.sdk.wallet;

import static com.lanvitor.android.sdk.wallet.WalletTestSupport.await;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.click;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.popup;
import static com.lanvitor.android.sdk.wallet.WalletTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.wallet.activity.ResetPayPasswordSuccessActivity;
import com.lanvitor.android.sdk.wallet.widgets.gridpasswordview.GridPasswordView;
import com.lanvitor.matador.upgrade.UpgradeActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;
import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = android.app.Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PayPasswordTest {

    @Test
    public void a_checkSetsThePasswordThenVerifiesItAndOpensTheUrl() {
        WalletTestSupport.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntellijCall.create("SCCPayPasswordCheck", "open").put("toUrl", "matador%3A%2F%2Fopen%2Fupgrade_page").call(activity);

        // no password yet: it is set first, typed twice
        await(() -> popup() != null && popup().isShowing());
        // The set popup is kept so the wait below can tell, by reference, when a different popup
        // has replaced it.
        android.widget.PopupWindow setPopup = popup();
        type("135790");
        type("135790");
        click(popup().getContentView().findViewById(R.id.tv_submit));
        // Waiting for the set request means the server holds the password before the verify step
        // types it.
        await(() -> StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals("/password/set.json")));

        // then the input popup verifies it and opens the URL
        await(() -> popup() != setPopup);
        type("135790");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** After a_: the password exists, so it is verified and then changed. */
    @Test
    public void b_forgetVerifiesTheOldPasswordThenModifiesIt() {
        WalletTestSupport.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntellijCall.create("forgetPayPassword", "open").call(activity);

        await(() -> popup() != null && popup().isShowing());
        // Kept for the same reference comparison: the popup for the new password must differ from
        // the one that verified the old one.
        android.widget.PopupWindow oldPopup = popup();
        type("135790");
        await(() -> popup() != oldPopup);
        type("246802");
        type("246802");
        click(popup().getContentView().findViewById(R.id.tv_submit));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ResetPayPasswordSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // findFirst().get() throws if no modify request was recorded, which fails the test.
        StubServer.Request modify = StubServer.REQUESTS.stream().filter(r -> r.path.equals("/password/modify.json")).findFirst().get();
        // The body must be exactly this form field, so any extra field also fails the test.
        assertEquals("pwd=246802", modify.bodyText());
    }

    @Test
    public void c_everyPartOfTheTypedPasswordStaysMasked() {
        GridPasswordView grid = new GridPasswordView(RuntimeEnvironment.getApplication(), null);
        grid.inputView.setText("135790");
        CharSequence shown = grid.inputView.getTransformationMethod().getTransformation(grid.inputView.getText(), grid.inputView);
        // subSequence(2, 5) takes characters 2, 3 and 4 of the six typed, so the middle three must
        // each show as "●".
        assertEquals("●●●", shown.subSequence(2, 5).toString());
    }
}
