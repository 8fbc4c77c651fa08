/*
 * Checks that an agreement-update message, pushed to a signed-in app through the JPush receive
 * broadcast, opens the agreement dialog carrying the new version.
 */
package com.lanvitor.matador.agreement;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.lanvitor.matador.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import server.StubServerRunner;

@RunWith(StubServerRunner.class)
public class AgreementPushTest {

    @Test
    public void agreementUpdatePushOpensTheAgreementDialog() throws Exception {
        // Clears whatever account an earlier test left in memory, so that the following sign-in is
        // the only one stored.
        Waits.noAccount();
        Waits.signedIn("13800000002", "secret2");
        // the JPush channel's pass-through message, as its client broadcasts it to the app's receiver
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "3")
                .putExtra("cn.jpush.android.CONTENT_TYPE", "matador_app_agreement_update")
                .putExtra("cn.jpush.android.EXTRA", "{\"msgId\":\"m-agreement\"}"));
        // Passes over other starts, such as the upgrade prompt. The dialog's version must be 3,
        // the same number the push sent as its message.
        Intent dialog = Waits.started(UserAgreementDialogActivity.class);
        assertEquals(3, ((AgreementWithVersionDTO) dialog.getSerializableExtra("AgreementWithVersionDTO")).agreementVersion);
    }
}
