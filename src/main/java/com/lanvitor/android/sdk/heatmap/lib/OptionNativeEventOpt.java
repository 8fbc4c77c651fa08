/*
 * Collects the touches of one gesture, each tagged with the current last activity name and its
 * view info, and passes them to the save worker when the gesture ends.
 */
package com.lanvitor.android.sdk.heatmap.lib;

import android.content.Context;
import android.view.MotionEvent;

import com.lanvitor.android.sdk.heatmap.lib.model.EventStoreModel;
import com.lanvitor.android.sdk.heatmap.lib.util.ViewUtils;

import java.util.ArrayList;

public class OptionNativeEventOpt {

    public ArrayList<EventStoreModel> mEventList;

    public Context mContext;

    public OptionNativeEventOpt(Context context) {
        this.mContext = context;
    }

    public void startStoreEvent(ViewUtils.ViewInfo viewInfo, MotionEvent event) {
        mEventList = new ArrayList<>();
        mEventList.add(HeatMapUtil.constructStoreObjByEvent(viewInfo, event, HeatMapUtil.getLastActivityName()));
    }

    public void addStoreEvent(ViewUtils.ViewInfo viewInfo, MotionEvent event) {
        // Unlike OptionNativeEventImp, a missing start is tolerated: the list is created on
        // demand.
        if (mEventList == null) {
            mEventList = new ArrayList<>();
        }
        mEventList.add(HeatMapUtil.constructStoreObjByEvent(viewInfo, event, HeatMapUtil.getLastActivityName()));
    }

    public void endStoreEvent(ViewUtils.ViewInfo viewInfo, MotionEvent event) {
        if (mEventList == null) {
            mEventList = new ArrayList<>();
        }
        mEventList.add(HeatMapUtil.constructStoreObjByEvent(viewInfo, event, HeatMapUtil.getLastActivityName()));
        HeatMapUtil.startSaveService(mContext, mEventList);
        // Reset after the list has been put into the save Intent, so the next gesture starts with
        // an empty list.
        mEventList = null;
    }
}
