/*
 * Keeps heatmap event models in memory: a static copy-on-write list collects pending events for
 * all callers, and a separate plain list holds models picked for display. needCacheToFile reports
 * when 99 or more events are pending, and getModelList hands out a copy, so a consumer that drains
 * its list leaves the store untouched until clear is called.
 */
package com.lanvitor.android.sdk.heatmap.lib.store.file;

import android.view.View;
import android.view.Window;

import com.lanvitor.android.sdk.heatmap.lib.model.SendInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TempStore {

    /**
     * Copy-on-write, so adding while another thread iterates doesn't throw
     * ConcurrentModificationException.
     */
    public static CopyOnWriteArrayList<SendInfoModel> sTempStore
            = new CopyOnWriteArrayList<>();

    /**
     * A plain ArrayList, and getModelToShow returns it directly, so changes made by callers change
     * this list.
     */
    public List<SendInfoModel> mTempShow = new ArrayList<>();

    public Window mTempWindow;

    public View mTempView;

    public static final TempStore INSTANCE = new TempStore();

    public static TempStore getINSTANCE() {
        return INSTANCE;
    }

    public void add(SendInfoModel model) {
        sTempStore.add(model);
    }

    public void add(List<SendInfoModel> models) {
        sTempStore.addAll(models);
    }


    public void addModelToShow(List<SendInfoModel> models) {
        mTempShow.addAll(models);
    }

    public void clear() {
        sTempStore.clear();
    }


    public void clearModelToShow() {
        mTempShow.clear();
    }


    public List<SendInfoModel> getModelList() {
        return new ArrayList<>(sTempStore);
    }

    public List<SendInfoModel> getModelToShow() {
        return mTempShow;
    }

    @Deprecated
    public Window getTempWindow() {
        return mTempWindow;
    }

    /**
     * @return the decor view of the stored window if there is one, otherwise the stored view
     */
    @Deprecated
    public View getTempView() {
        Window window = mTempWindow;
        if (window != null) {
            return window.getDecorView();
        }
        return mTempView;
    }

    public boolean hasEvent() {
        return sTempStore.size() > 0;
    }

    public boolean needCacheToFile() {
        // Example: 98 pending events give false, 99 give true.
        return sTempStore.size() >= 99;
    }

    /**
     * Appends like addModelToShow rather than replacing; call clearModelToShow first to replace.
     */
    public void setModelToShow(List<SendInfoModel> models) {
        mTempShow.addAll(models);
    }

    @Deprecated
    public void setTempWindow(Window window) {
        mTempWindow = window;
    }

    @Deprecated
    public void setTempView(View view) {
        mTempView = view;
    }

}
