/*
 * Exercises the "callKeyboard" route and the keyboard widgets under Robolectric. Each open call
 * posts a keyboard onto the activity's content view and reports its height through the route
 * callback. Key presses then report "data" answers into the shared results list. Tests reach keys
 * by dispatching real touch events at a key's position, or by clicking the bar buttons. Together
 * they check the reported heights, the key set for each type, cancelled touches, clipboard paste
 * and hiding. Results accumulate in order across one test, so assertions index into that single
 * list.
 */
package com.lanvitor.android.sdk.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.keyboard.model.RowBean;
import com.lanvitor.android.sdk.keyboard.util.ScreenUtil;
import com.lanvitor.android.sdk.keyboard.widgit.CustomGridViewGroup;
import com.lanvitor.android.sdk.keyboard.widgit.KeyBoardView;
import com.lanvitor.android.sdk.keyboard.widgit.KeyWordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StubServerRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(StubServerRunner.class)
@Config(application = android.app.Application.class)
public class KeyboardRouteTest {

    /**
     * Route answers in arrival order: the height first, then one entry per key press or paste, and
     * a zero height on hide.
     */
    final List<Map<String, Object>> results = new ArrayList<>();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Opens a keyboard of the given type through the route and returns the view that holds its
     * keys.
     */
    KeyBoardView open(String type) {
        IntellijCall.create("callKeyboard", "open").put("type", type).call(activity, results::add);
        // The keyboard is attached through the main looper, so the looper must be idled before the
        // view exists.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The keyboard is the last child added to the content view, and its key area is found
        // inside that child.
        return content.getChildAt(content.getChildCount() - 1).findViewById(R.id.keyboard_content);
    }

    /** Touches a key the way a finger does: down and up inside it. */
    void press(KeyBoardView keyboard, String text) {
        touch(keyboard, text, MotionEvent.ACTION_UP);
    }

    /** Puts a finger down inside a key, then ends the gesture with the given action. */
    void touch(KeyBoardView keyboard, String text, int end) {
        // The label must match a key. When several keys share a label, the last match is used.
        View key = null;
        for (KeyWordView view : keyboard.mKeyWordViews) {
            if (view.getText().toString().equals(text)) key = view;
        }
        int[] at = new int[2];
        key.getLocationInWindow(at);
        // The point lies 2 px inside the key's top-left corner. The key's y is within the grid, so
        // 54dp is added for the bar above the grid. This puts the point in the keyboard's own
        // coordinates, which dispatchTouchEvent expects.
        float x = at[0] + 2, y = key.getY() + ScreenUtil.dip2px(activity, 54) + 2;
        long now = SystemClock.uptimeMillis();
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The end event comes 50 ms after the down event. ACTION_UP completes a tap, and
        // ACTION_CANCEL aborts it.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, end, x, y, 0));
    }

    @Test
    public void plateKeyboardSendsKeysAndHeightThenHides() {
        KeyBoardView keyboard = open("PlateNumber");
        // 54dp bar + 4 rows of 44dp + 3 gaps of 12dp, reported in dp
        assertEquals(Map.of("height", 266), results.get(0));
        // The PlateNumber type lays out 36 keys in total.
        assertEquals(36, keyboard.mKeyWordViews.size());

        press(keyboard, "A");
        keyboard.findViewById(R.id.keyboard_delete_ll).performClick();
        // A key tap answers the key's text, and the delete button answers the "#delete" marker.
        assertEquals(Map.of("data", "A"), results.get(1));
        assertEquals(Map.of("data", "#delete"), results.get(2));

        keyboard.findViewById(R.id.keyboard_finish_tv).performClick();
        assertEquals(Map.of("height", 0), results.get(3));
        // Finish reports height 0 and detaches the keyboard: its container no longer has a parent.
        assertNull(keyboard.getParent().getParent());
        // the zero height ends the session: its callback is gone
        assertNull(Router.invokeCallback(KeyboardHelper.getInstance().mRequestCode, Map.of()));
    }

    @Test
    public void gridIsAsTallAsItsRowsOfKeys() {
        // A bare grid with three zero-sized children. The grid's own child height and spacing fix
        // each row's height, not the children.
        CustomGridViewGroup grid = new CustomGridViewGroup(activity);
        for (int i = 0; i < 3; i++) {
            grid.addView(new View(activity), new ViewGroup.LayoutParams(0, 0));
        }
        int width = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(activity), View.MeasureSpec.EXACTLY);
        // One row's height is the vertical spacing plus the grid's fixed child height.
        int row = (int) grid.mVerticalSpacing + grid.mChildHeight;
        // no row list yet: one row of up to ten keys
        grid.measure(width, View.MeasureSpec.UNSPECIFIED);
        assertEquals(row, grid.getMeasuredHeight());
        // two keys a row: the third key takes a second row
        grid.setRowConfigList(List.of(new RowBean(2)));
        grid.measure(width, View.MeasureSpec.UNSPECIFIED);
        // With RowBean(2), three keys fill rows of 2 and 1, so the height is 2 * row.
        assertEquals(2 * row, grid.getMeasuredHeight());
    }

    @Test
    public void cancelledTouchEntersNoKey() {
        KeyBoardView keyboard = open("PlateNumber");
        touch(keyboard, "A", MotionEvent.ACTION_CANCEL);
        press(keyboard, "B");
        // Only the height and B were answered: the cancelled touch on A produced no data entry.
        assertEquals(List.of(Map.of("height", 266), Map.of("data", "B")), results);
    }

    @Test
    public void vinKeyboardSkipsIoqPastesAndHidesByRoute() {
        // The VIN keyboard also reports 266 on open, as the first expected result shows.
        KeyBoardView keyboard = open("VIN");
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("vin", "LSVAM4187C2184857"));
        // Q is one of the letters the VIN keyboard does not enter, so this press adds nothing to
        // results.
        press(keyboard, "Q");
        press(keyboard, "W");
        // The copy button answers the clipboard's text as one "data" entry.
        keyboard.findViewById(R.id.keyboard_copy_tv).performClick();
        // A hide through the route with no callback still reports height 0 to the session's open
        // callback.
        IntellijCall.create("callKeyboard", "hide").call(activity);
        assertEquals(List.of(Map.of("height", 266), Map.of("data", "W"),
                Map.of("data", "LSVAM4187C2184857"), Map.of("height", 0)), results);
    }
}
