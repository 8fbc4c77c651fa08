/*
 * Checks the widget kit's toasts, dialogs and permission helper on a bare AppCompatActivity that
 * the @Before method builds for each test. Toasts are read back through ShadowToast and their
 * custom text view, and dialogs through their own fields and view ids. Route calls go through
 * IntellijCall on the "wirelessToast" route. The permission test answers the request explicitly,
 * then recreates the activity through the kept controller to see the answer still arrive.
 */
package com.lanvitor.android.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.widget.dialog.widget.SCDialog;
import com.lanvitor.android.sdk.widget.dialog.widget.SCLoadingDialog;
import com.lanvitor.android.sdk.widget.dialog.widget.SCPromptDialog;
import com.lanvitor.android.sdk.widget.dialog.widget.SCSheetListDialog;
import com.lanvitor.android.sdk.widget.permissions.RxPermissions;
import com.lanvitor.android.sdk.widget.toast.SCToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class WidgetKitTest {

    /**
     * Kept so a test can recreate the activity, after which activity must be reassigned from it.
     */
    ActivityController<AppCompatActivity> controller;
    AppCompatActivity activity;

    @Before
    public void startActivity() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The kit's toasts use a custom view, so the text is read from its tv_toast_text and not from
     * the Toast itself.
     */
    private static String toastText(Toast toast) {
        return ((TextView) toast.getView().findViewById(R.id.tv_toast_text)).getText().toString();
    }

    @Test
    public void toastShowsItsText() {
        SCToast.toast(activity, "清除成功", Toast.LENGTH_LONG);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("清除成功", toastText(toast));
        // A toast shown without an icon hides the icon view, and the long duration passes through
        // unchanged.
        assertEquals(View.GONE, toast.getView().findViewById(R.id.iv_toast_icon).getVisibility());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }

    @Test
    public void networkErrorToastThroughRoute() {
        // as NetworkToastUtil.showToast calls it with a trace id
        IntellijCall.create("wirelessToast", "open")
                .put("icon", "qrcode")
                .put("text", "查询失败(无法连接到服务器)")
                .put("duration", 2000)
                .put("qrcodeText", true)
                .call(RuntimeEnvironment.getApplication());
        // The route works from the application context as well as from an activity, and a toast
        // still shows.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("查询失败(无法连接到服务器)", toastText(toast));
        assertEquals(View.VISIBLE, toast.getView().findViewById(R.id.iv_toast_icon).getVisibility());
        // The 2000 ms asked for comes out as LENGTH_SHORT, because a Toast's duration is only the
        // short or the long constant.
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }

    @Test
    public void routeToastWithoutTextNorQrcodeShowsNothing() {
        IntellijCall.create("wirelessToast", "open").put("icon", "").put("text", "")
                .put("duration", 2000).put("qrcodeText", false).call(activity);
        // With empty text and qrcodeText false, the route shows no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void promptDialogShowsContentAndClosesOnCloseButton() {
        TextView content = new TextView(activity);
        SCPromptDialog dialog = new SCPromptDialog(activity, content);
        dialog.show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // The content view passed in is placed directly into the dialog's container.
        assertSame(dialog.container, content.getParent());
        dialog.closeButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertCenterButtonWithoutListenerCloses() {
        // as WxUsedActivity shows it
        SCDialog dialog = new SCDialog(activity).withCenterButton("确认").withContent("您需要退出当前微信号");
        dialog.show();
        // Only a centre button was set, so the left button is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_left).getVisibility());
        assertEquals("您需要退出当前微信号", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // With no listener set, the centre button just closes the dialog.
        dialog.findViewById(R.id.tv_center).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sheetListDialogReportsPickedAction() {
        final List<String> picked = new ArrayList<>();
        SCSheetListDialog dialog = new SCSheetListDialog(activity)
                .withContent("请选择图片保存样式")
                .withAction("original", "原图", 0xff333333)
                .withAction("composite", "图文拼接", 0xff333333)
                .withActionClickListener(new SCSheetListDialog.ActionClickListener() {
                    @Override
                    public void actionClick(String tag, String text) {
                        picked.add(tag + "/" + text);
                    }
                });
        dialog.show();
        ViewGroup actions = dialog.findViewById(R.id.ll_actions);
        // There is one child view per action, in the order the actions were added, so index 1 is
        // the composite action.
        assertEquals(2, actions.getChildCount());
        actions.getChildAt(1).performClick();
        // The listener receives the tapped action's tag and text, and the dialog closes after it.
        assertEquals("[composite/图文拼接]", picked.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogStaysUntilDismissed() {
        SCLoadingDialog dialog = new SCLoadingDialog(activity);
        dialog.show();
        // Back does not close the loading dialog; only dismiss does.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deniedPermissionEmitsFalse() {
        final List<Boolean> results = new ArrayList<>();
        new RxPermissions(activity).request(Manifest.permission.WRITE_CONTACTS).subscribe(results::add);
        // Idling lets the helper post its request, which is recorded as an activity started for
        // result; its intent is answered below.
        ShadowLooper.idleMainLooper();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The answer carries the permission names and their results in the platform's extras, and
        // PERMISSION_DENIED reaches the subscriber as false.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_CONTACTS})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request, AppCompatActivity.RESULT_OK, answer);
        assertEquals("[false]", results.toString());

        // turned while the prompt is open: the answer reaches the recreated screen
        new RxPermissions(activity).request(Manifest.permission.WRITE_CONTACTS).subscribe(results::add);
        ShadowLooper.idleMainLooper();
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Recreating before the answer shows that the subscriber to the old instance's request
        // still gets the result delivered to the new instance.
        activity = controller.recreate().get();
        shadowOf(activity).receiveResult(request, AppCompatActivity.RESULT_OK, answer);
        assertEquals("[false, false]", results.toString());
    }
}
