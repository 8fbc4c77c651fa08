package com.lanvitor.android.nirvana.plugin.test_push;

import static com.lanvitor.android.sdk.NirvanaPush.NirvanaPushTest.await;
import static com.lanvitor.android.sdk.NirvanaPush.NirvanaPushTest.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.nirvana.plugin.test_push.activity.CheckConfigActivity;
import com.lanvitor.android.nirvana.plugin.test_push.activity.TestPushActivity;
import com.lanvitor.android.sdk.Nirvana.plugin.jpush.JPushPlugin;
import com.lanvitor.android.sdk.NirvanaPush.NirvanaPushTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestPushActivityTest {

    TestPushActivity activity;

    @Before
    public void setUp() throws Exception {
        NirvanaPushTest.initPush();
        NirvanaPushTest.registerDevice();
        activity = Robolectric.buildActivity(TestPushActivity.class).setup().get();
    }

    @Test
    public void testPushComesBackThroughTheChannelAndShows() throws Exception {
        String token = JPushPlugin.getINSTANCE().getRegistrationID();
        assertEquals("USERID：U1", activity.userIdView.getText().toString());
        assertEquals("JPUSHID：" + token.toUpperCase(), activity.jpushIdView.getText().toString());

        activity.titleInput.setText("t");
        activity.contentInput.setText("hello");
        activity.messageButton.performClick();

        await(() -> activity.codeView.getText().toString().startsWith("跟踪id：msg-"));
        String msgId = activity.codeView.getText().toString().substring(5, activity.codeView.getText().toString().indexOf('\n'));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(msgId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        await(() -> activity.notifyContentView.getText().toString().contains("收到透传消息：NotificationMessage{msgId='" + msgId + "'"));
        assertTrue(activity.notifyContentView.getText().toString().contains("customMessage='hello'"));
        // a pass-through message is reported as received, not clicked
        await(() -> requested("/push/report", "push-center.prod.example", "msgId", msgId, "registrationId", token, "clicked", "false"));
    }

    @Test
    public void checkConfigListsEachChannelWithWhatIsMissing() {
        activity.findViewById(R.id.bt_check_config).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CheckConfigActivity check = Robolectric.buildActivity(CheckConfigActivity.class, intent).setup().get();

        RecyclerView list = check.findViewById(R.id.error_message);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("个推插件：异常", text(list, 0, android.R.id.text1));
        assertEquals("未集成个推插件", text(list, 0, android.R.id.text2));
        // the channel's meta-data is in the manifest and it has a registration id
        assertEquals("极光插件：正常", text(list, 1, android.R.id.text1));
        assertEquals("VIVO_APPID_ID 缺失，请检查配置", text(list, 2, android.R.id.text2));
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
