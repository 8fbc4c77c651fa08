package com.lanvitor.android.sdk.config.view;

/**
 * One option of the {@link OptionPicker}: the key handed back and the name shown.
 */
public interface IPickerModel {
    String getPickerKey();

    String getPickerName();
}
