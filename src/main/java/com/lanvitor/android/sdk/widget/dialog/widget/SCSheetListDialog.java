/*
 * Bottom sheet whose withAction calls queue a tag, a text and a colour at matching positions of
 * two lists. setupView anchors the window to the bottom at full width, shows the message and adds
 * one centred TextView per action in insertion order. A tap dismisses the sheet first and then
 * reports the action's tag and text to the listener, if one is set.
 */
package com.lanvitor.android.sdk.widget.dialog.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitor.android.sdk.widget.R;
import com.lanvitor.android.sdk.widget.dialog.widget.base.SCCBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet: a message above a list of actions; picking one closes the sheet.
 */
public class SCSheetListDialog extends SCCBaseDialog {

    public interface ActionClickListener {
        void actionClick(String tag, String text);
    }

    private String content;
    /**
     * Each entry is {tag, text}, with its colour at the same index in colors; only withAction adds
     * to either list, so their sizes stay equal.
     */
    private final List<String[]> actions = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private ActionClickListener listener;

    public SCSheetListDialog(Context context) {
        super(context);
    }

    public SCSheetListDialog withContent(String content) {
        this.content = content;
        return this;
    }

    public SCSheetListDialog withAction(String tag, String text, int color) {
        actions.add(new String[]{tag, text});
        // color is a colour int that goes to setTextColor, not a resource id.
        colors.add(color);
        return this;
    }

    public SCSheetListDialog withActionClickListener(ActionClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.widget_dialog_sheet_list, null, false);
    }

    @Override
    public void setupView() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        LinearLayout list = findViewById(R.id.ll_actions);
        // 14 dp converted to pixels, for example 14 × 3.0 = 42 px on a density-3 screen; the cast
        // truncates any fraction.
        int padding = (int) (14 * mContext.getResources().getDisplayMetrics().density);
        for (int i = 0; i < actions.size(); i++) {
            final String[] action = actions.get(i);
            TextView item = new TextView(mContext);
            item.setText(action[1]);
            item.setTextColor(colors.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs after dismiss, so it still receives the action while the
                    // sheet closes.
                    dismiss();
                    if (listener != null) {
                        listener.actionClick(action[0], action[1]);
                    }
                }
            });
            // Appended in order, so the first withAction call appears at the top.
            list.addView(item);
        }
    }
}
