/*
 * A focusable, full-width PopupWindow built in code: a title TextView over a single-choice
 * ListView fed by an ArrayAdapter of names. setData fills the DictModel list and the adapter's
 * names in the same order, so a clicked position indexes both. setSelectedStr checks entries by
 * name. The click handler reports the entry and then dismisses the window.
 */
package com.lanvitor.fengche.lib.baseview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvitor.fengche.lib.base.model.dict.DictModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Pick one dictionary entry: a title over the entries' names, the current one checked. Tapping an
 * entry hands its index, code and name to the listener and closes the window.
 */
public class FCBaseSelectWindow extends PopupWindow {

    public final TextView titleView;
    public final ListView listView;
    /**
     * data and the adapter must stay index-aligned; change them only through setData.
     */
    public final List<DictModel> data = new ArrayList<>();
    public final ArrayAdapter<String> adapter;
    public SelecWindowComfirmListner comfirmListener;

    public FCBaseSelectWindow(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(32, 32, 32, 32);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(adapter);
        // The listener runs before dismiss and may be null; the window closes either way.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            DictModel model = data.get(position);
            if (comfirmListener != null) {
                comfirmListener.selectWindowComfirm(position, model.getCode(), model.getName());
            }
            dismiss();
        });
        layout.addView(titleView);
        layout.addView(listView);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable together with outside-touchable lets the back key or a tap outside close the
        // window.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setComfirmListener(SelecWindowComfirmListner listener) {
        comfirmListener = listener;
    }

    /**
     * Both lists are cleared and rebuilt from list; an empty list leaves only the title showing.
     */
    public void setData(List<DictModel> list) {
        data.clear();
        data.addAll(list);
        adapter.clear();
        for (DictModel model : list) {
            adapter.add(model.getName());
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Checks the entry of that name, if there is one.
     */
    public void setSelectedStr(String name) {
        // Every entry with that name is checked, and in single-choice mode the last match wins.
        // When nothing matches, no check is cleared, so an earlier check stays.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getName().equals(name)) {
                listView.setItemChecked(i, true);
            }
        }
    }

    public interface SelecWindowComfirmListner {
        /**
         * value is the entry's code and dis its name.
         */
        void selectWindowComfirm(int index, String value, String dis);
    }
}
