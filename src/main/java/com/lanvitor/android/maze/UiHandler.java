/*
 * Contract for showing a catalog's function list, given an activity that may be null.
 */
package com.lanvitor.android.maze;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.List;

public interface UiHandler {
    void showUi(@Nullable Activity activity ,String catalog, List<MazeItem.Function> functionList);
}
