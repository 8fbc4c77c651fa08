package com.lanvitor.android.sdk.heatmap.lib.store.file;

import java.io.File;

/** File cache of recorded events. */
public interface IFileOption<T> {
    File createFile(String fileName);

    void writeToFile(T models);

    T getSerializableObj(File file);
}
