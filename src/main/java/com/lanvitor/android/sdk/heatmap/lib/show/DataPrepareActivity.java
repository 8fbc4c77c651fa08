/*
 * Gets recorded click data ready for display and then hands off to ShowHeatMapWebAC. onCreate
 * shows a progress dialog, starts the flush service and posts mLoadRunnable one second later.
 * loadData deserializes every file in the event-record directory into TempStore's display list.
 * analyzeData indexes the current popup and activity (or dialog) view trees by a local view id. It
 * then turns each record's position inside its view into screen percentages, removing records it
 * cannot place or whose view is hidden. onDataLoaded launches the display activity with the
 * original extras and finishes. All of these steps run in sequence on the main thread.
 */
package com.lanvitor.android.sdk.heatmap.lib.show;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.sdk.heatmap.lib.HeatMapService;
import com.lanvitor.android.sdk.heatmap.lib.HeatMapUtil;
import com.lanvitor.android.sdk.heatmap.lib.model.SendInfoModel;
import com.lanvitor.android.sdk.heatmap.lib.store.file.FileStoreHelper;
import com.lanvitor.android.sdk.heatmap.lib.store.file.TempStore;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;
import com.lanvitor.android.sdk.heatmap.lib.util.ViewUtils;
import com.lanvitor.android.sdk.heatmap.lib.view.IViewWrapper;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.WrapperLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 展示数据前的准备界面
 */

public class DataPrepareActivity extends AppCompatActivity {

    public static final String TAG = "HeatMap-" + DataPrepareActivity.class.getSimpleName();

    /**
     * 是否将{@link PopupWindow}和{@link Activity}整合到同一张位图上
     */
    public static final boolean COMB_POP_WINDOW_WITH_ACTIVITY = true;
    /**
     * 是否将{@link Dialog}和{@link Activity}整合到同一张位图上
     */
    public static final boolean COMB_DIALOG_WITH_ACTIVITY = false;

    public static final String EXTRA_TYPE = "HeatMap.Type";
    public static final String EXTRA_PHONE = "HeatMap.Phone";
    public static final String EXTRA_HOT_MAP_PAGE = "HeatMap.PageId";
    public static final String EXTRA_START_TIME = "HeatMap.StartTime";
    public static final String EXTRA_END_TIME = "HeatMap.EndTime";
    /**
     * Filled by analyzeViewInfo and keyed by ViewInfo.getViewLocalUUIDEx; mViewInfoMaps uses the
     * same keys and is the lookup for each record's elementId and elementPId.
     */
    public Map<String, View> mViewMaps = new HashMap<>();
    public Map<String, ViewUtils.ViewInfo> mViewInfoMaps = new HashMap<>();
    public List<View> mChildViews = new ArrayList<>();
    public List<ViewGroup> mViewGroups = new ArrayList<>();
    /**
     * Fragments from wrapper views whose bound fragment view is fully visible, keyed by
     * WrapperLayoutManager.getKey; support-library and platform fragments are kept in separate
     * maps.
     */
    public Map<String, Fragment> mFragmentMapV4 = new HashMap<>();
    public Map<String, android.app.Fragment> mFragmentMap = new HashMap<>();
    public ProgressDialog mProgress;
    /**
     * Posted on the decor view in onCreate and removed in onDestroy, so loadData cannot run after
     * the activity is gone.
     */
    private final Runnable mLoadRunnable = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    private void analyzeData() {
        List<SendInfoModel> modelToShow = TempStore.getINSTANCE().getModelToShow();
        Logger.v(TAG, "analyzeData(" + modelToShow.size() + ")");

        // Only the two lists are reset here; the maps keep entries from any earlier pass on the
        // same instance.
        mChildViews.clear();
        mViewGroups.clear();

        // Each rectangle stays empty when its decor view is not a ViewGroup. RectF.contains is
        // false for an empty rectangle, so the later dialog and popup exclusions then drop
        // nothing.
        RectF rectDialog = new RectF();
        RectF rectPopupWindow = new RectF();
        View vDecorDialog = WrapperLayoutManager.getInstance().getCurrentDialogEx2();
        View vDecorPopupWindow = WrapperLayoutManager.getInstance().getCurrentPopWindow();
        View vActivity = WrapperLayoutManager.getInstance().getCurrentActivityViewEx3();

        if (COMB_POP_WINDOW_WITH_ACTIVITY) {
            Logger.v(TAG, "analyzePopupWindowView(" + ViewUtils.dumpViewInfo(vDecorPopupWindow) + ")");
            // Popup views are indexed into the same maps as activity views, so records can match
            // elements inside the popup.
            if (vDecorPopupWindow instanceof ViewGroup) {
                rectPopupWindow.set(ViewUtils.getLocationOnScreen(vDecorPopupWindow));
                Logger.v(TAG, "PopupWindowRect->" + vDecorPopupWindow);
                analyzeViewInfo((ViewGroup) vDecorPopupWindow);
            }
            Logger.v(TAG, "ViewInfo -> " + mViewInfoMaps.size());
        }

        if (COMB_DIALOG_WITH_ACTIVITY) {
            Logger.v(TAG, "analyzeDialogView(" + ViewUtils.dumpViewInfo(vDecorDialog) + ")");
            if (vDecorDialog instanceof ViewGroup) {
                rectDialog.set(ViewUtils.getLocationOnScreen(vDecorDialog));
                Logger.v(TAG, "DialogRect->" + rectDialog);
                analyzeViewInfo((ViewGroup) vDecorDialog);
            }
            Logger.v(TAG, "analyzeActivityView(" + ViewUtils.dumpViewInfo(vActivity) + ")");
            Logger.v(TAG, "ViewInfo -> " + mViewInfoMaps.size());
            if (vActivity instanceof ViewGroup) {
                analyzeViewInfo((ViewGroup) vActivity);
            }
            Logger.v(TAG, "ViewInfo -> " + mViewInfoMaps.size());
        } else {
            // With dialog combining off, only one tree is indexed: the dialog's when one exists,
            // otherwise the activity's. Activity records therefore find no view while a dialog is
            // showing.
            View vp = (vDecorDialog != null) ? vDecorDialog : vActivity;
            Logger.v(TAG, "analyzeView(" + ViewUtils.dumpViewInfo(vp) + ")");
            if (vp instanceof ViewGroup) {
                analyzeViewInfo((ViewGroup) vp);
            }
            Logger.v(TAG, "ViewInfo -> " + mViewInfoMaps.size());
        }

        Logger.v(TAG, "ChildViews -> " + mChildViews.size());
        Logger.v(TAG, "ViewGroups -> " + mViewGroups.size());
        Logger.v(TAG, "ViewMaps -> " + mViewMaps.size());
        Logger.v(TAG, "ViewInfo -> " + mViewInfoMaps.size());
        Logger.v(TAG, "screenHeight -> " + HeatMapService.getDeviceInfoModel().screenHeight);
        Logger.v(TAG, "screenWidth -> " + HeatMapService.getDeviceInfoModel().screenWidth);
        Logger.v(TAG, "statusBarHeight -> " + HeatMapService.getDeviceInfoModel().statusBarHeight);
        Logger.v(TAG, "navigationBarHeight -> " + HeatMapService.getDeviceInfoModel().navigationBarHeight);
        Logger.v(TAG, "getRealCanvasHeight -> " + HeatMapService.getDeviceInfoModel().getRealCanvasHeight());

        Logger.d(TAG, "----------------------------------------------------");
        Logger.d(TAG, "----------------------------------------------------");
        Rect rect;
        float x = 0;
        float y = 0;
        int scrollX = 0;
        int scrollY = 0;
        Iterator<SendInfoModel> iterator = modelToShow.iterator();
        while (iterator.hasNext()) {
            SendInfoModel model = iterator.next();

            ViewUtils.ViewInfo viewInfo = mViewInfoMaps.get(model.elementId);
            if (viewInfo != null) {
                rect = viewInfo.getRect();

                // A parent id marks an element inside a list or scrolling container. The position
                // is then measured against the parent's rectangle and corrected by that
                // container's scroll offset.
                if (!TextUtils.isEmpty(model.elementPId)) {
                    // 列表视图 / 视图内滚动
                    ViewUtils.ViewInfo parentVi = mViewInfoMaps.get(model.elementPId);
                    // Records whose parent view is not indexed cannot be placed and are removed
                    // from the display list.
                    if (parentVi == null) {
                        Logger.w(TAG, "PID->" + model.elementPId + " NOT FOUND");
                        iterator.remove();
                        continue;
                    }
                    View pv = parentVi.getView();

                    // List views and RecyclerViews report scroll through ViewUtils helpers;
                    // AbsListView is treated as scrolling vertically only. Any other view uses its
                    // own scroll values.
                    if (pv instanceof AbsListView) {
                        scrollX = 0;
                        scrollY = ViewUtils.getAbsListViewScrollY2((AbsListView) pv);
                    } else if (pv instanceof RecyclerView) {
                        scrollX = ViewUtils.getRecyclerViewScrollX((RecyclerView) pv);
                        scrollY = ViewUtils.getRecyclerViewScrollY((RecyclerView) pv);
                    } else {
                        scrollX = pv.getScrollX();
                        scrollY = pv.getScrollY();
                    }

                    Logger.d(TAG, "ScrollX->" + scrollX + ", ScrollY->" + scrollY);

                    rect = parentVi.getRect();
                    Logger.v(TAG, "Parent->" + parentVi + "/" + rect);

                    // Example: parent left 0, top 200, width 1080, height 1000, model.x 0.5,
                    // model.y 1.5 gives x 540 and y 1700.
                    x = rect.left + model.x * rect.width();
                    y = rect.top + model.y * rect.height();

                    RectF rectF = new RectF();
                    // The parent rectangle is shifted by the scroll offset. With scrollY 600 it
                    // spans 800 to 1800, so y 1700 is kept. With scrollY 0 it spans 200 to 1200,
                    // and the record is dropped as scrolled out of view.
                    rectF.set(rect.left + scrollX, rect.top + scrollY, rect.right + scrollX, rect.bottom + scrollY);
                    if (!rectF.contains(x, y)) {
                        Logger.d(TAG, "[ScrollOuter] ID->" + model.elementId + "(" + model.xAxis + "," + model.yAxis + ")/(" + model.x + "," + model.y + ")/(" + x + "," + y + ")");
                        iterator.remove();
                        continue;
                    }

                    // Converting to on-screen position: the kept example becomes y 1100.
                    x = x - scrollX;
                    y = y - scrollY;
                } else {
                    // Without a parent, model.x and model.y are fractions of the element's own
                    // rectangle.
                    x = rect.left + model.x * rect.width();
                    y = rect.top + model.y * rect.height();
                }

                if (COMB_DIALOG_WITH_ACTIVITY
                        && viewInfo.getView().getRootView() == vActivity && rectDialog.contains(x, y)) {
                    Logger.d(TAG, "[Dialog] ID->" + model.elementId + "(" + model.xAxis + "," + model.yAxis + ")/(" + model.x + "," + model.y + ")/(" + x + "," + y + ")");
                    iterator.remove();
                    continue;
                }

                // A point on an activity view that falls inside the popup's rectangle lies under
                // the popup, so that record is dropped.
                if (COMB_POP_WINDOW_WITH_ACTIVITY
                        && viewInfo.getView().getRootView() == vActivity && rectPopupWindow.contains(x, y)) {
                    Logger.d(TAG, "[PopupWindow] ID->" + model.elementId + "(" + model.xAxis + "," + model.yAxis + ")/(" + model.x + "," + model.y + ")/(" + x + "," + y + ")");
                    iterator.remove();
                    continue;
                }

                // The element's view must be fully visible according to ViewUtils, or the record
                // is removed.
                if (!ViewUtils.isViewFullVisible(viewInfo.getView())) {
                    Logger.d(TAG, "[ViewInVisible] ID->" + model.elementId + "(" + model.xAxis + "," + model.yAxis + ")/(" + model.x + "," + model.y + ")/(" + x + "," + y + ")");
                    iterator.remove();
                    continue;
                }

                // Fragment-bound views also need their fragment view to exist and be fully
                // visible.
                if (viewInfo.isBindToFragment()) {
                    View fragmentView = viewInfo.getFragmentView();
                    if (fragmentView == null || !ViewUtils.isViewFullVisible(fragmentView)) {
                        Logger.d(TAG, "[FragmentInVisible] ID->" + model.elementId + "(" + model.xAxis + "," + model.yAxis + ")/(" + model.x + "," + model.y + ")/(" + x + "," + y + ")");
                        iterator.remove();
                        continue;
                    }
                }

                // 按屏幕宽度和画布高度换算为千分比，保留一位小数的百分比
                double scaledX = x * 1000.0;
                // Example: x 540 over screenWidth 1080 is 500 per mille; Math.round gives 500, and
                // dividing by 10.0 stores "50.0".
                double xPerMille = scaledX / HeatMapService.getDeviceInfoModel().screenWidth;
                model.xAxis = String.valueOf(Math.round(xPerMille) / 10.0);
                float canvasHeight = HeatMapService.getDeviceInfoModel().getRealCanvasHeight();
                // The status bar height is subtracted so y is measured from the top of the canvas.
                // Example: y 1100, status bar 60 and canvas height 2000 give 520 per mille, stored
                // as "52.0".
                double scaledY = (y - HeatMapService.getDeviceInfoModel().statusBarHeight) * 1000.0;
                double yPerMille = scaledY / canvasHeight;
                model.yAxis = String.valueOf(Math.round(yPerMille) / 10.0);
            } else {
                Logger.w(TAG, "ID->" + model.elementId + " NOT FOUND");
                iterator.remove();
                // Zeroing x and y only affects the log line below, for records that are already
                // removed.
                x = 0;
                y = 0;
            }

            // Only records that kept their view, or had none, reach this log. Records removed by a
            // continue skip it.
            String fullVisible;
            if (viewInfo == null) {
                fullVisible = "";
            } else {
                fullVisible = "/(" + ViewUtils.isViewFullVisible(viewInfo.getView()) + "/" + viewInfo.isFullVisible() + ")";
            }
            Logger.v(TAG, "ID->" + model.elementId + "(" + model.xAxis + "," + model.yAxis + ")/(" + model.x + "," + model.y + ")/(" + x + "," + y + ")" + fullVisible);
        }
        Logger.d(TAG, "----------------------------------------------------");
        Logger.d(TAG, "----------------------------------------------------");

        // Called synchronously once every record has been filtered, so TempStore's display list
        // now holds only placeable, visible records with xAxis and yAxis filled in.
        onDataLoaded();
    }

    @SuppressWarnings("deprecation")
    private void analyzeViewInfo(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewStub) {
                continue;
            }
            ViewUtils.ViewInfo info = new ViewUtils.ViewInfo(child);
            ViewUtils.dumpViewPathEx(info, child);

            // Only wrapper views tagged with the content description "WrapperFragment" contribute
            // fragments, and only when the bound fragment view is fully visible.
            if (child instanceof IViewWrapper
                    && "WrapperFragment".equals((String) child.getContentDescription())) {
                IViewWrapper wrapper = (IViewWrapper) child;
                View fragmentV = wrapper.getBindFragmentView();

                if (fragmentV != null && ViewUtils.isViewFullVisible(fragmentV)) {

                    // 支持版本为v4版本的support包
                    Fragment fragmentV4 = wrapper.getBindFragmentV4();
                    if (fragmentV4 != null) {
                        mFragmentMapV4.put(WrapperLayoutManager.getKey(fragmentV4), fragmentV4);
                    }

                    android.app.Fragment fragment = wrapper.getBindFragment();
                    if (fragment != null) {
                        mFragmentMap.put(WrapperLayoutManager.getKey(fragment), fragment);
                    }
                }
            }

            mViewMaps.put(info.getViewLocalUUIDEx(), child);
            mViewInfoMaps.put(info.getViewLocalUUIDEx(), info);

            if (child instanceof ViewGroup) {
                ViewGroup child2 = (ViewGroup) child;
                analyzeViewInfo(child2);
                mViewGroups.add(child2);
            } else {
                mChildViews.add(child);
            }
        }
    }

    /**
     * 将数据刷新到文件存储
     */
    @Deprecated
    private void flushData() {
        Logger.v(TAG, "flushData()");
        if (TempStore.getINSTANCE().hasEvent()) {
            List<SendInfoModel> modelList = TempStore.getINSTANCE().getModelList();
            Logger.w(TAG, "TempStore size -> " + modelList);
            TempStore.getINSTANCE().clear();
            FileStoreHelper.getINSTANCE().writeToFile(modelList);
        }
    }

    private void loadData() {
        Logger.v(TAG, "loadData()");
        // Initializes the file store with this activity as context when nothing has created it
        // yet.
        if (FileStoreHelper.getINSTANCE() == null) {
            FileStoreHelper.initINSTANCE(this);
        }
        File dir = FileStoreHelper.getINSTANCE().getEventRecordFileDir();
        // Empties the display list first, so repeated loads do not duplicate records.
        TempStore.getINSTANCE().clearModelToShow();
        if (dir != null && dir.exists()) {
            for (File file : dir.listFiles()) {
                List<SendInfoModel> list = FileStoreHelper.getINSTANCE().getSerializableObj(file);
                // Files that deserialize to null are skipped, not treated as errors.
                if (list != null) {
                    TempStore.getINSTANCE().addModelToShow(list);
                }
            }
        }

        analyzeData();
    }

    private void onDataLoaded() {
        Logger.v(TAG, "onDataLoaded()");

        // All extras of the launching intent, such as phone, page id and time range, are copied to
        // the display activity.
        Intent intent = new Intent();
        intent.setClass(this, ShowHeatMapWebAC.class);
        intent.putExtras(getIntent());
        startActivity(intent);

        // Dismissed before finish so the dialog does not outlive the activity's window.
        mProgress.dismiss();

        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable; it stays up until onDataLoaded or onDestroy dismisses it.
        mProgress = ProgressDialog.show(this, "处理中", "请稍候...", false, false);

        // [DEBUG2]
        for (View view : WrapperLayoutManager.getInstance().getUnDetachedDecor()) {
            // Diagnostic logging only: prints the state of each undetached decor view and of the
            // activity that owns it.
            Logger.v(TAG, "---------------------------");
            Logger.v(TAG, "Decor->" + view + "/" + view.getVisibility() + "/" + view.isActivated() + "/" + view.hasWindowFocus() + "/" + view.hasFocus() + "/" + view.hasFocusable());
            Logger.v(TAG, "Decor.getParent->" + view.getParent());

            // A decor view's context is either an Activity or a theme wrapper around one. Platform
            // and AppCompat wrappers are checked separately, and each is unwrapped a single level
            // to reach the Activity.
            Context context = view.getContext();
            Logger.v(TAG, "Decor.getContext->" + context);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Logger.v(TAG, "Decor.Activity->" + activity.hasWindowFocus() + "/" + activity.getWindow().isActive() + "/" + activity.getWindow().isFloating());
            } else if (context instanceof ContextThemeWrapper) {
                Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
                Logger.v(TAG, "Decor.ContextThemeWrapper->" + baseContext);
                if (baseContext instanceof Activity) {
                    Activity activity = (Activity) baseContext;
                    Logger.v(TAG, "Decor.Activity->" + activity.hasWindowFocus() + "/" + activity.getWindow().isActive() + "/" + activity.getWindow().isFloating());
                }
            } else if (context instanceof androidx.appcompat.view.ContextThemeWrapper) {
                Context baseContext = ((androidx.appcompat.view.ContextThemeWrapper) context).getBaseContext();
                Logger.v(TAG, "Decor.ContextThemeWrapperV7->" + baseContext);
                if (baseContext instanceof Activity) {
                    Activity activity = (Activity) baseContext;
                    Logger.v(TAG, "Decor.Activity->" + activity.hasWindowFocus() + "/" + activity.getWindow().isActive() + "/" + activity.getWindow().isFloating());
                }
            }
        }


        // Started before the delayed load so the flush work begins while the one-second wait runs.
        HeatMapUtil.startFlushCacheService(this);

        // The load runs 1000 ms later on the main thread through the decor view's message queue.
        getWindow().getDecorView().postDelayed(mLoadRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops loadData from starting the next activity and using
        // the dialog after destruction.
        getWindow().getDecorView().removeCallbacks(mLoadRunnable);
        if (mProgress != null) {
            mProgress.dismiss();
        }
        super.onDestroy();
    }
}
