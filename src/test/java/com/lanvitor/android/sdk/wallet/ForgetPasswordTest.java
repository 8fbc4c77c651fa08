/*
 * Three Robolectric tests cover forgetting the pay password against a stub server whose
 * wrong-password count carries over between tests. That is why the methods run in name order. The
 * first test sets a password, enters a wrong one through the forgetPayPassword route and resets it
 * by an SMS code to the account phone. The second starts from the card list, re-verifies a bound
 * card and reaches the SMS screen for a new phone. The third makes four wrong checks directly and
 * one through the screen, then checks that the dialog no longer offers the reset. The wallet
 * screens are started from the application, so the helper watches its started activities.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.wallet.activity.ForgetPayPasswordActivity;
import com.lanvitor.android.sdk.wallet.activity.ForgetPayPasswordSendVCodeActivity;
import com.lanvitor.android.sdk.wallet.activity.ForgetPayPwdDetailActivity;
import com.lanvitor.android.sdk.wallet.activity.ForgetPayPwdListActivity;
import com.lanvitor.android.sdk.wallet.activity.SendVCodeActivity;
import com.lanvitor.android.sdk.wallet.api.AbstractRestClient;
import com.lanvitor.android.sdk.wallet.api.MobilePayResClient;
import com.lanvitor.android.sdk.wallet.api.Response;
import com.lanvitor.android.sdk.wallet.dialogs.ConfirmDialog;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;
import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = android.app.Application.class)
// the server counts wrong passwords until one is right: the reset (a_) runs before the fifth error (c_)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ForgetPasswordTest {

    /**
     * Watches the application rather than an activity, because these screens are started from the
     * application context. The intent is consumed, so each call returns the next screen.
     */
    static <T extends Activity> T next(Application app, Class<T> type) {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Matches by substring, so "pwd=135790" also passes when the body has other fields around it.
     */
    static boolean requested(String path, String body) {
        return StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals(path) && r.bodyText().contains(body));
    }

    /**
     * Used for direct client calls whose outcome the tests check through the recorded requests
     * instead of the callback.
     */
    static final AbstractRestClient.ResponseCallBack IGNORED = new AbstractRestClient.ResponseCallBack() {
        @Override
        public void onSuccess(Response response) {
        }

        @Override
        public void onFailure(Response response, Throwable throwable) {
        }
    };

    @Test
    public void a_wrongPasswordOffersTheResetBySmsCode() {
        Application app = WalletTestSupport.init();
        // The password is set through the client, and the test waits for the request so the server
        // knows it before the wrong one is typed.
        MobilePayResClient.getInstance().setPassword("135790", IGNORED);
        await(() -> requested("/password/set.json", "pwd=135790"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntellijCall.create("forgetPayPassword", "open").call(host);

        // the old password is asked for; a wrong one brings the dialog with "忘记密码"
        await(() -> popup() != null && popup().isShowing());
        type("000000");
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // The right button is the reset choice offered with the wrong-password dialog.
        click(((ConfirmDialog) ShadowDialog.getLatestDialog()).btnRight);
        ForgetPayPasswordActivity forget = next(app, ForgetPayPasswordActivity.class);
        // Picks the reset by phone code.
        click(forget.findViewById(R.id.phone_way_get_pwd_back));

        // the code goes to the account's phone; once it checks, the new password is set directly
        ForgetPayPasswordSendVCodeActivity code = next(app, ForgetPayPasswordSendVCodeActivity.class);
        code.onWindowFocusChanged(true); // the window manager's part
        // The code goes to the account's own phone, 13800000000, which is not typed anywhere in
        // this test.
        await(() -> requested("/vcode/sms.json", "phone=13800000000"));
        // The current popup is kept so the wait below can tell when the new-password popup has
        // replaced it.
        PopupWindow oldPopup = popup();
        ((EditText) code.findViewById(R.id.et_validate)).setText("123456");
        click(code.findViewById(R.id.tv_submit));
        await(() -> popup() != oldPopup);
        // The new password is typed, then typed again to confirm it.
        type("246802");
        type("246802");
        click(popup().getContentView().findViewById(R.id.tv_submit));
        await(code::isFinishing);
        // Both the code check and the direct password change must have reached the server with the
        // typed values.
        assertTrue(requested("/vcode/verify.json", "code=123456"));
        assertTrue(requested("/password/directModify.json", "pwd=246802"));
    }

    /** Nothing in the program starts the list: the flow is run from it. */
    @Test
    public void b_boundCardIsVerifiedAgainBeforeTheSmsCode() {
        Application app = WalletTestSupport.init();
        // Binding a card gives the list one row, and setting 246802 leaves the same password the
        // first test ended with.
        WalletTestSupport.bindCardAndPassword("6222021234567890128", "246802");

        ForgetPayPwdListActivity list = Robolectric.buildActivity(ForgetPayPwdListActivity.class).setup().get();
        await(() -> list.bankCardList.size() == 1);
        // Offsetting by the header count clicks the first card and not a list header.
        list.xListView.performItemClick(null, list.xListView.getHeaderViewsCount(), 0);
        ForgetPayPwdDetailActivity detail = next(app, ForgetPayPwdDetailActivity.class);
        ((CheckBox) detail.findViewById(R.id.cb_agree)).setChecked(true);
        // The card number matches the bound card, while the phone differs from the account phone
        // so the SMS target below can be told apart.
        detail.et_card_no.setText("6222021234567890128");
        detail.et_name.setText("张三");
        detail.et_id_card.setText("110101199001011234");
        detail.et_telephone.setText("13900000000");
        click(detail.tv_submit);

        SendVCodeActivity code = next(app, SendVCodeActivity.class);
        code.onWindowFocusChanged(true);
        // The card check with type=rebind is already recorded by the time the SMS screen starts,
        // so it needs no wait.
        assertTrue(requested("/bankcard/verify.json", "type=rebind"));
        await(() -> requested("/vcode/sms.json", "phone=13900000000"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void c_theFifthWrongPasswordNoLongerOffersTheReset() {
        WalletTestSupport.init();
        // The count is taken first, so the wait below only counts this test's four calls whatever
        // earlier tests sent.
        long before = StubServer.REQUESTS.stream().filter(r -> r.path.equals("/password/verify.json")).count();
        // Four wrong checks go straight through the client, so the one typed below is the fifth.
        for (int i = 0; i < 4; i++) MobilePayResClient.getInstance().verifyPwdOnly("000000", IGNORED);
        await(() -> StubServer.REQUESTS.stream().filter(r -> r.path.equals("/password/verify.json")).count() == before + 4);
        IntellijCall.create("forgetPayPassword", "open").call(Robolectric.buildActivity(Activity.class).setup().get());
        await(() -> popup() != null && popup().isShowing());
        type("000000");
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // Only the dismiss button is left, and the reset button is hidden.
        assertEquals("知道了", dialog.btnLeft.getText().toString());
        assertEquals(android.view.View.GONE, dialog.btnRight.getVisibility());
    }
}
