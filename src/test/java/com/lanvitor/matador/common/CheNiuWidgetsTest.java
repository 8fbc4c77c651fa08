package com.lanvitor.matador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.lanvitor.matador.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheNiuWidgetsTest {

    public static class TitledPage extends CheNiuTitleBarActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
            titleBar.setCenterText("设置");
        }
    }

    @Test
    public void titleBarPageShowsItsTitleAboveItsLayoutAndGoesBack() {
        TitledPage page = Robolectric.buildActivity(TitledPage.class).setup().get();
        assertEquals("设置", page.titleBar.centerView.getText().toString());
        TextView pageView = page.findViewById(android.R.id.text1);
        assertSame(page.contentView, pageView.getParent());
        page.titleBar.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void alertDialogShowsAndRightButtonReportsToItsListener() {
        TitledPage page = Robolectric.buildActivity(TitledPage.class).setup().get();
        List<CheNiuDialog> clicked = new ArrayList<>();
        CheNiuAlertDialog dialog = new CheNiuAlertDialog(page)
                .withTitle("温馨提示")
                .withContent("内容")
                .withLeft("不同意", null)
                .withRight("同意", (dlg, v) -> clicked.add(dlg));
        dialog.show();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.dialog_cheniu_alert_title)).getText().toString());
        dialog.findViewById(R.id.dialog_cheniu_alert_right).performClick();
        // The listener decides; the dialog stays open.
        assertEquals(List.of(dialog), clicked);
        assertTrue(dialog.isShowing());
        // Without a listener a button just closes the dialog.
        dialog.findViewById(R.id.dialog_cheniu_alert_left).performClick();
        assertFalse(dialog.isShowing());
    }
}
