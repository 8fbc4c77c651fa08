/*
 * Builder-style wrapper around an AlertDialog item list: set the options and the listener, then
 * call show. The picker keeps its own list of the options.
 */
package com.lanvitor.android.sdk.config.view;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A list dialog of options; the picked one's key and name go to the listener.
 */
public class OptionPicker {

    public interface OnOptionPickedListener {
        void onOptionPicked(String key, String name);
    }

    public final Context context;
    public final List<IPickerModel> data = new ArrayList<>();
    public OnOptionPickedListener listener;

    public OptionPicker(Context context) {
        this.context = context;
    }

    /**
     * Replaces any earlier options rather than adding to them.
     */
    public OptionPicker withData(List<IPickerModel> models) {
        data.clear();
        data.addAll(models);
        return this;
    }

    public OptionPicker withOptionPickedListener(OnOptionPickedListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog show() {
        // Names are built in list order, so the tapped index which maps straight back into data
        // for the key.
        String[] names = new String[data.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = data.get(i).getPickerName();
        }
        return new AlertDialog.Builder(context)
                .setItems(names, (dialog, which) -> {
                    // Without a listener, a tap triggers nothing beyond the dialog's own handling.
                    if (listener != null) {
                        listener.onOptionPicked(data.get(which).getPickerKey(), data.get(which).getPickerName());
                    }
                })
                .show();
    }
}
