package com.lanvitor.android.sdk.config.model;

import com.lanvitor.android.sdk.config.view.IPickerModel;

/**
 * A host file shipped in the assets (local*Hosts.json): the file is the key, its name is shown.
 */
public class TestNativeName implements IPickerModel {
    public final String fileName;
    public final String name;

    public TestNativeName(String fileName, String name) {
        this.fileName = fileName;
        this.name = name;
    }

    public static boolean checkNativeName(String name) {
        return name != null && name.startsWith("local") && name.endsWith("Hosts");
    }

    @Override
    public String getPickerKey() {
        return fileName;
    }

    @Override
    public String getPickerName() {
        return name;
    }
}
