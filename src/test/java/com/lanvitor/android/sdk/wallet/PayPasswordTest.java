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
import com.lanvitor.matador.upgrade.UpgradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import server.StubServer;
import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = android.app.Application.class)
public class PayPasswordTest {

    @Test
    public void checkSetsThePasswordThenVerifiesItAndOpensTheUrl() {
        WalletTestSupport.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntellijCall.create("SCCPayPasswordCheck", "open").put("toUrl", "matador%3A%2F%2Fopen%2Fupgrade_page").call(activity);

        // no password yet: it is set first, typed twice
        await(() -> popup() != null && popup().isShowing());
        android.widget.PopupWindow setPopup = popup();
        type("135790");
        type("135790");
        click(popup().getContentView().findViewById(R.id.tv_submit));
        await(() -> StubServer.REQUESTS.stream().anyMatch(r -> r.path.equals("/password/set.json")));

        // then the input popup verifies it and opens the URL
        await(() -> popup() != setPopup);
        type("135790");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
    }
}
