/*
 * Records one gesture's touches for an activity, tagging them with its page tag when it is a
 * MerCompatActivity and null otherwise. endStoreEvent hands the list to the save worker, and
 * restoreEvent returns null.
 */
package com.lanvitor.android.sdk.heatmap.lib;

import android.app.Activity;
import android.view.MotionEvent;

import com.lanvitor.android.sdk.heatmap.lib.activity.MerCompatActivity;
import com.lanvitor.android.sdk.heatmap.lib.model.EventStoreModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class OptionNativeEventImp implements IOptionEvent {

    public ArrayList<EventStoreModel> mEventList;

    public final WeakReference<Activity> mWeakReference;

    public String mActivityPageTag;

    public OptionNativeEventImp(Activity activity) {
        if (activity instanceof MerCompatActivity) {
            mActivityPageTag = ((MerCompatActivity) activity).getMotionEventPageTag();
        }
        // The activity is held weakly so this recorder does not keep it alive; saving is skipped
        // once it has been collected.
        mWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void startStoreEvent(MotionEvent event) {
        mEventList = new ArrayList<>();
        mEventList.add(HeatMapUtil.constructStoreObjByEvent(event, mActivityPageTag));
    }

    @Override
    public void addStoreEvent(MotionEvent event) {
        // Touches that arrive before any startStoreEvent are dropped.
        if (mEventList != null) {
            mEventList.add(HeatMapUtil.constructStoreObjByEvent(event, mActivityPageTag));
        }
    }

    @Override
    public void endStoreEvent(MotionEvent event) {
        if (mEventList != null) {
            mEventList.add(HeatMapUtil.constructStoreObjByEvent(event, mActivityPageTag));
        }
        // The list is not cleared after saving; only the next startStoreEvent replaces it.
        if (mWeakReference.get() != null) {
            HeatMapUtil.startSaveService(mWeakReference.get(), mEventList);
        }
    }

    @Override
    public void removeRef() {
        if (mWeakReference.get() != null) {
            mWeakReference.clear();
        }
    }

    @Override
    public List<MotionEvent> restoreEvent() {
        return null;
    }
}
