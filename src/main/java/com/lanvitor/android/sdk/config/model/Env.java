package com.lanvitor.android.sdk.config.model;

import com.lanvitor.android.sdk.config.view.IPickerModel;

/**
 * An environment of the config centre: its key (e.g. PREPUB, PRO) and its name.
 */
public class Env implements IPickerModel {
    public String key;
    public String name;

    @Override
    public String getPickerKey() {
        return key;
    }

    @Override
    public String getPickerName() {
        return name;
    }
}
