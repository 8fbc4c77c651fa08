/*
 * Runs one of three actions picked by an integer extra on each start command: it logs the current
 * activities and window decors, deletes the recorded event files, or prepares heatmap data and
 * opens ShowHeatMapWebAC. The show path runs onStartProc, which shows a progress dialog and posts
 * loadData one second later. loadData finds a page id, then fills TempStore's show list from the
 * network in admin mode or from local files otherwise. analyzeData then indexes the on-screen view
 * tree, places each record on the screen, drops the ones it cannot place or that are hidden, and
 * calls onDataLoaded. The main-looper handler made in onCreate carries the delayed load and the
 * network callbacks back to the main thread; mProgress is dismissed either when the activity is
 * opened or when a network load fails.
 */
package com.lanvitor.android.sdk.heatmap.lib.show;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.sdk.heatmap.lib.HeatMapService;
import com.lanvitor.android.sdk.heatmap.lib.HeatMapUtil;
import com.lanvitor.android.sdk.heatmap.lib.model.HeatMapDataModel;
import com.lanvitor.android.sdk.heatmap.lib.model.HeatMapModel;
import com.lanvitor.android.sdk.heatmap.lib.model.SendInfoModel;
import com.lanvitor.android.sdk.heatmap.lib.net.HeatMapGetImp;
import com.lanvitor.android.sdk.heatmap.lib.store.file.FileStoreHelper;
import com.lanvitor.android.sdk.heatmap.lib.store.file.TempStore;
import com.lanvitor.android.sdk.heatmap.lib.util.HookHelper;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;
import com.lanvitor.android.sdk.heatmap.lib.util.ViewUtils;
import com.lanvitor.android.sdk.heatmap.lib.view.IViewWrapper;
import com.lanvitor.android.sdk.heatmap.lib.wrapper.WrapperLayoutManager;
import com.lanvitor.android.sdk.net.NetWorkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Binding is refused because onBind returns null, so all work arrives through onStartCommand.
 */
public class DataPrepareService extends Service {

    public static final String TAG = "HeatMap-" + DataPrepareService.class.getSimpleName();


    /**
     * Fixed switches for overlays in analyzeData. With popup combining on, the popup's views are
     * indexed too, and activity points that fall under the popup are dropped. With dialog
     * combining off, a showing dialog replaces the activity as the tree to index.
     */
    public static final boolean COMB_DIALOG_WITH_ACTIVITY = false;
    public static final boolean COMB_POP_WINDOW_WITH_ACTIVITY = true;


    /**
     * Extra keys read in onStartCommand. EXTRA_TYPE chooses one of the TYPE_ constants, and the
     * rest are filters sent with the network request.
     */
    public static final String EXTRA_TYPE = "HeatMap.Type";
    public static final String EXTRA_USER_TYPE = "HeatMap.UserType";
    public static final String EXTRA_PHONE = "HeatMap.Phone";
    public static final String EXTRA_START_TIME = "HeatMap.StartTime";
    public static final String EXTRA_END_TIME = "HeatMap.EndTime";
    public static final String EXTRA_HOT_MAP_PAGE = "HeatMap.PageId";
    public static final int TYPE_DUMP_WINDOWS = 0;
    public static final int TYPE_CLEAR_RECORDS = 1;
    public static final int TYPE_SHOW_HEATMAP = 2;

    /**
     * Filter values copied from the start intent. onStartCommand turns null into an empty string
     * for every one of them except mPageId. mPageId may stay null, and loadData then falls back to
     * the detected activity's class name.
     */
    public String mPageId;
    public String mPhone;
    public String mUserType;
    public String mStartTime;
    public String mEndTime;
    /**
     * Created on the main looper in onCreate. It is used to delay loadData and to run the network
     * callbacks' UI work on the main thread.
     */
    public Handler mHandler = null;
    /**
     * Reset to null on each start command. When it is non-null, its extras are copied onto the
     * intent that opens ShowHeatMapWebAC.
     */
    public Intent mIntent = null;
    /**
     * Set by onStartProc. It is dismissed by onDataLoaded or by the failure paths of
     * loadDataFromNet.
     */
    public ProgressDialog mProgress;
    /**
     * Filled by analyzeViewInfo and keyed by ViewInfo.getViewLocalUUIDEx(). A later view with the
     * same key replaces an earlier one. analyzeData looks up a record's elementId and elementPId
     * in mViewInfoMaps.
     */
    public Map<String, View> mViewMaps = new HashMap<>();
    public Map<String, ViewUtils.ViewInfo> mViewInfoMaps = new HashMap<>();
    /**
     * Leaf views and containers that analyzeViewInfo meets. A container is added only after its
     * whole subtree has been walked.
     */
    public List<View> mChildViews = new ArrayList<>();
    public List<ViewGroup> mViewGroups = new ArrayList<>();
    /**
     * Fragments whose wrapper view was fully visible during the scan, keyed by
     * WrapperLayoutManager.getKey. The first map holds androidx fragments, the second platform
     * fragments.
     */
    public Map<String, Fragment> mFragmentMapV4 = new HashMap<>();
    public Map<String, android.app.Fragment> mFragmentMap = new HashMap<>();

    /**
     * Works on the list returned by getModelToShow and removes entries through its iterator. Each
     * surviving record gets xAxis and yAxis rewritten as screen percentages with one decimal
     * place. The view index is rebuilt first so that records can be matched by element id.
     */
    private void analyzeData() {
        List<SendInfoModel> list = TempStore.getINSTANCE().getModelToShow();

        Logger.v(TAG, "analyzeData(" + list.size() + ')');

        // The two lists, the view maps and the fragment maps are all reset here, so nothing is
        // kept from earlier runs.
        mChildViews.clear();
        mViewGroups.clear();
        mViewMaps.clear();
        mViewInfoMaps.clear();
        mFragmentMapV4.clear();
        mFragmentMap.clear();

        // These rects stay empty unless the matching overlay is a ViewGroup. An empty RectF
        // contains no point, so the overlap filters below then drop nothing.
        RectF dialogRect = new RectF();
        RectF popWindowRect = new RectF();

        // Any of the three roots may be null. The instanceof checks below skip a null root without
        // indexing it.
        View dialogView = WrapperLayoutManager.getInstance().getCurrentDialogEx2();
        View popWindowView = WrapperLayoutManager.getInstance().getCurrentPopWindow();
        View activityView = WrapperLayoutManager.getInstance().getCurrentActivityViewEx3();

        // The popup tree is indexed before the main tree. Its screen rect is kept so that activity
        // points it covers can be removed later.
        if (COMB_POP_WINDOW_WITH_ACTIVITY) {
            Logger.v(TAG, "analyzePopupWindowView(" + ViewUtils.dumpViewInfo(popWindowView) + ')');
            if (popWindowView instanceof ViewGroup) {
                popWindowRect.set(ViewUtils.getLocationOnScreen(popWindowView));
                Logger.v(TAG, "PopupWindowRect->" + popWindowView);
                analyzeViewInfo((ViewGroup) popWindowView);
            }

            Logger.v(TAG, "ViewInfo -> " + mViewInfoMaps.size());
        }

        // Since this switch is false, the else branch is the one that runs. It indexes the dialog
        // tree when a dialog exists and the activity tree otherwise, never both.
        if (COMB_DIALOG_WITH_ACTIVITY) {
            Logger.v(TAG, "analyzeDialogView(" + ViewUtils.dumpViewInfo(dialogView) + ')');
            if (dialogView instanceof ViewGroup) {
                dialogRect.set(ViewUtils.getLocationOnScreen(dialogView));
                Logger.v(TAG, "DialogRect->" + dialogRect);
                analyzeViewInfo((ViewGroup) dialogView);
            }

            Logger.v(TAG, "analyzeActivityView(" + ViewUtils.dumpViewInfo(activityView) + ')');
            Logger.v(TAG, "ViewInfo -> " + mViewInfoMaps.size());

            if (activityView instanceof ViewGroup) {
                analyzeViewInfo((ViewGroup) activityView);
            }

            Logger.v(TAG, "ViewInfo -> " + mViewInfoMaps.size());
        } else {
            // Example: with no dialog showing and a popup open, the index holds the popup's views
            // plus the activity's views.
            if (dialogView == null) {
                dialogView = activityView;
            }
            Logger.v(TAG, "analyzeView(" + ViewUtils.dumpViewInfo(dialogView) + ')');

            if (dialogView instanceof ViewGroup) {
                analyzeViewInfo((ViewGroup) dialogView);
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

        {
            Logger.d(TAG, "----------------------------------------------------");
            Logger.d(TAG, "----------------------------------------------------");
        }

        // An explicit iterator is used so that records can be removed while the loop walks them.
        for (Iterator<SendInfoModel> iterator = list.iterator(); iterator.hasNext(); ) {
            SendInfoModel infoModel = iterator.next();
            // A record whose elementId is not in the index goes to the final else branch and is
            // removed.
            ViewUtils.ViewInfo viewInfo = mViewInfoMaps.get(infoModel.elementId);
            float x;
            float y;

            if (viewInfo != null) {
                Rect rect = viewInfo.getRect();

                // A record with a parent id is placed inside the parent's rect and corrected for
                // the parent's scroll. If the parent id is not in the index, the record is
                // removed.
                if (!TextUtils.isEmpty(infoModel.elementPId)) {
                    ViewUtils.ViewInfo viewParentInfo = mViewInfoMaps.get(infoModel.elementPId);
                    if (viewParentInfo == null) {
                        iterator.remove();
                        continue;
                    }
                    View parentView = viewParentInfo.getView();
                    int scrollX;
                    int scrollY;
                    // AbsListView is treated as vertical-only, with scrollX forced to 0.
                    // RecyclerView offsets come from ViewUtils, and any other parent uses its own
                    // scroll values.
                    if (parentView instanceof AbsListView) {
                        scrollX = 0;
                        scrollY = ViewUtils.getAbsListViewScrollY2((AbsListView) parentView);
                    } else if (parentView instanceof RecyclerView) {
                        scrollX = ViewUtils.getRecyclerViewScrollX((RecyclerView) parentView);
                        scrollY = ViewUtils.getRecyclerViewScrollY((RecyclerView) parentView);
                    } else {
                        scrollX = parentView.getScrollX();
                        scrollY = parentView.getScrollY();
                    }

                    Logger.d(TAG, "ScrollX->" + scrollX + ", ScrollY->" + scrollY);

                    Rect parentRect = viewParentInfo.getRect();

                    Logger.v(TAG, "Parent->" + viewParentInfo + '/' + parentRect);

                    // x/y are percentages of the parent's size
                    x = parentRect.left + infoModel.x * parentRect.width() / 100F;
                    y = parentRect.top + infoModel.y * parentRect.height() / 100F;

                    // The parent's rect is shifted by its scroll to get the content area. Example:
                    // parent (0,200,1080,1200), scrollY 500, y=60 gives 200+600=800, which lies
                    // inside 700..1700, so the record is kept with y becoming 300. With y=40 the
                    // point is 600, outside that area, so the record is removed.
                    RectF parentAbsRectF = new RectF();
                    parentAbsRectF.set(parentRect.left + scrollX,
                            parentRect.top + scrollY, parentRect.right + scrollX, parentRect.bottom + scrollY);

                    if (!parentAbsRectF.contains(x, y)) {
                        Logger.d(TAG, "[ScrollOuter] ID->" + infoModel.elementId + '(' + infoModel.xAxis + ',' + infoModel.yAxis + ")/("
                                + infoModel.x + ',' + infoModel.y + ")/(" + x + ',' + y + ')');

                        iterator.remove();
                        continue;
                    }

                    // Subtracting the scroll offset moves the content position into the parent's
                    // current visible frame.
                    x -= scrollX;
                    y -= scrollY;
                } else {
                    // Without a parent, x and y are percentages of the element's own rect.
                    // Example: left 100, width 200, x=50 gives 200.
                    x = rect.left + infoModel.x * rect.width() / 100F;
                    y = rect.top + infoModel.y * rect.height() / 100F;
                }

                // This check never fires while dialog combining is off, because the dialog rect is
                // only filled in that mode.
                if (COMB_DIALOG_WITH_ACTIVITY
                        && viewInfo.getView().getRootView() == activityView && dialogRect.contains(x, y)) {
                    Logger.d(TAG, "[Dialog] ID->" + infoModel.elementId + '(' + infoModel.xAxis + ',' + infoModel.yAxis + ")/("
                            + infoModel.x + ',' + infoModel.y + ")/(" + x + ',' + y + ')');
                    iterator.remove();
                    continue;
                }

                // Drops points of activity views that sit under the popup. It only applies when
                // the element's root view is the activity view, so the popup's own views are kept.
                if (COMB_POP_WINDOW_WITH_ACTIVITY &&
                        viewInfo.getView().getRootView() == activityView && popWindowRect.contains(x, y)) {
                    Logger.d(TAG, "[PopupWindow] ID->" + infoModel.elementId + '(' + infoModel.xAxis + ',' + infoModel.yAxis + ")/("
                            + infoModel.x + ',' + infoModel.y + ")/(" + x + ',' + y + ')');
                    iterator.remove();
                    continue;
                }

                // The element's own view must be fully visible; otherwise the record is removed.
                if (!ViewUtils.isViewFullVisible(viewInfo.getView())) {
                    Logger.d(TAG, "[ViewInVisible] ID->" + infoModel.elementId + '(' + infoModel.xAxis + ',' + infoModel.yAxis + ")/("
                            + infoModel.x + ',' + infoModel.y + ")/(" + x + ',' + y + ')');

                    {
                        iterator.remove();
                        continue;
                    }
                }

                // For an element inside a wrapped fragment, the fragment's view must also exist
                // and be fully visible.
                if (viewInfo.isBindToFragment()) {
                    View fragmentView = viewInfo.getFragmentView();
                    if (fragmentView == null || !ViewUtils.isViewFullVisible(fragmentView)) {
                        Logger.d(TAG, "[FragmentInVisible] ID->" + infoModel.elementId + '(' + infoModel.xAxis + ',' + infoModel.yAxis + ")/("
                                + infoModel.x + ',' + infoModel.y + ")/(" + x + ',' + y + ')');

                        {
                            iterator.remove();
                            continue;
                        }
                    }
                }


                // x becomes a percentage of screen width, rounded to one decimal place. Example:
                // width 1080 and x=333 gives 333000/1080=308.3, rounded to 308, so "30.8". y first
                // drops the status bar: status bar 60, canvas 1800, y=960 gives 900*1000/1800=500,
                // so "50.0".
                infoModel.xAxis = String.valueOf(Math.round(x * 1000D / HeatMapService.getDeviceInfoModel().screenWidth) / 10D);
                float canvasHeight = HeatMapService.getDeviceInfoModel().getRealCanvasHeight();
                infoModel.yAxis = String.valueOf(Math.round((y - HeatMapService.getDeviceInfoModel().statusBarHeight)
                        * 1000D / canvasHeight) / 10D);
            } else {
                // x and y are zeroed only so that the log line below can be built; the record
                // itself is already removed.
                Logger.w(TAG, "ID->" + infoModel.elementId + " NOT FOUND");
                x = y = 0f;
                iterator.remove();
            }

            // Builds a log suffix that compares ViewUtils' visibility check with the visibility
            // stored in ViewInfo.
            String fullVisible = viewInfo == null ? "" : ("/(" + ViewUtils.isViewFullVisible(viewInfo.getView()) + "/" + viewInfo.isFullVisible() + ')');
            Logger.v(TAG, "ID->" + infoModel.elementId + '(' + infoModel.xAxis + ',' + infoModel.yAxis + ")/("
                    + infoModel.x + ',' + infoModel.y + ")/(" + x + ',' + y + ')' + fullVisible);
        }

        Logger.d(TAG, "----------------------------------------------------");
        Logger.d(TAG, "----------------------------------------------------");

        // Runs after every record has been handled, even when the list ended up empty, so the
        // display activity always opens after an analysis.
        onDataLoaded();
    }

    /**
     * Walks the tree depth-first and indexes every descendant of parent, but not parent itself.
     * ViewStubs are skipped, along with their subtrees.
     */
    private void analyzeViewInfo(ViewGroup parent) {
        if (parent == null) {
            return;
        }

        int count = parent.getChildCount();

        for (int index = 0; index < count; index++) {
            View view = parent.getChildAt(index);

            if (view instanceof ViewStub) {
                continue;
            }

            final ViewUtils.ViewInfo viewInfo = new ViewUtils.ViewInfo(view);
            // The key read below is taken only after dumpViewPathEx has run on this ViewInfo.
            ViewUtils.dumpViewPathEx(viewInfo, view);

            // A fragment wrapper is recognized by the content description "WrapperFragment". Its
            // fragments are recorded only while the bound fragment view is fully visible, and both
            // the androidx and the platform fragment are checked.
            if (view instanceof IViewWrapper) {
                String description = (String) view.getContentDescription();
                if ("WrapperFragment".equals(description)) {
                    IViewWrapper wrapper = (IViewWrapper) view;

                    View fragmentView = wrapper.getBindFragmentView();
                    if (fragmentView != null && ViewUtils.isViewFullVisible(fragmentView)) {
                        Fragment fragment = wrapper.getBindFragmentV4();
                        if (fragment != null) {
                            String key = WrapperLayoutManager.getKey(fragment);
                            mFragmentMapV4.put(key, fragment);
                        }

                        android.app.Fragment frag = wrapper.getBindFragment();
                        if (frag != null) {
                            String key = WrapperLayoutManager.getKey(frag);
                            mFragmentMap.put(key, frag);
                        }
                    }
                }
            }

            // The view is put in both maps under the same key before its children are visited, so
            // parents are indexed ahead of their descendants.
            mViewMaps.put(viewInfo.getViewLocalUUIDEx(), view);
            mViewInfoMaps.put(viewInfo.getViewLocalUUIDEx(), viewInfo);

            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                analyzeViewInfo(viewGroup);
                mViewGroups.add(viewGroup);
            } else {
                mChildViews.add(view);
            }

        }
    }

    /**
     * Only logs, and changes no state. It writes each unpaused activity's focus and window flags,
     * each undetached decor, then the result of every current dialog, popup and activity-view
     * getter, each followed by the getter's name.
     */
    private void dumpWindows() {

        List<Activity> activityList = WrapperLayoutManager.getInstance().getUnPausedActivity();
        for (Activity activity : activityList) {
            Logger.v(TAG, "------------------------------------------------------");
            Logger.v(TAG, "Activity -> " + activity);
            Logger.v(TAG, "Activity -> " + activity.hasWindowFocus() + '/' + activity.getWindow().isActive() + '/' + activity.getWindow().isFloating());
        }

        if (activityList.isEmpty()) {
            Logger.w(TAG, "Activity list is empty ???");
        }

        List<View> list = WrapperLayoutManager.getInstance().getUnDetachedDecor();

        for (View view : list) {
            dumpViewInfo(view);
        }

        {
            View view = WrapperLayoutManager.getInstance().getCurrentDialog();
            dumpViewInfo(view);
            Logger.v(TAG, "[getCurrentDialog]");
        }
        {
            View view = WrapperLayoutManager.getInstance().getCurrentDialogEx();
            dumpViewInfo(view);
            Logger.v(TAG, "[getCurrentDialogEx]");
        }
        {
            View view = WrapperLayoutManager.getInstance().getCurrentDialogEx2();
            dumpViewInfo(view);
            Logger.v(TAG, "[getCurrentDialogEx2]");
        }
        {
            View view = WrapperLayoutManager.getInstance().getCurrentPopWindow();
            dumpViewInfo(view);
            Logger.v(TAG, "[getCurrentPopWindow]");
        }
        {
            View view = WrapperLayoutManager.getInstance().getCurrentActivityView();
            dumpViewInfo(view);
            Logger.v(TAG, "[getCurrentActivityView]");
        }
        {
            View view = WrapperLayoutManager.getInstance().getCurrentActivityViewEx();
            dumpViewInfo(view);
            Logger.v(TAG, "[getCurrentActivityViewEx]");
        }
        {
            View view = WrapperLayoutManager.getInstance().getCurrentActivityViewEx2();
            dumpViewInfo(view);
            Logger.v(TAG, "[getCurrentActivityViewEx2]");
        }
        {
            View view = WrapperLayoutManager.getInstance().getCurrentActivityViewEx3();
            dumpViewInfo(view);
            Logger.v(TAG, "[getCurrentActivityViewEx3]");
        }
    }

    /**
     * Makes sure the FileStoreHelper singleton exists, then deletes each entry directly inside the
     * event-record directory and logs whether each delete worked. The toast is shown whether or
     * not the directory existed.
     */
    private void clearRecords() {
        FileStoreHelper fileStoreHelper = FileStoreHelper.getINSTANCE();
        if (fileStoreHelper == null) {
            FileStoreHelper.initINSTANCE(getApplicationContext());
            fileStoreHelper = FileStoreHelper.getINSTANCE();
        }
        File dir = fileStoreHelper.getEventRecordFileDir();
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.delete()) {
                    Logger.d(TAG, "File " + file.getName() + " deleted");
                } else {
                    Logger.d(TAG, "File " + file.getName() + " deleted failure");
                }
            }
        }

        Toast.makeText(getApplicationContext(), "缓存数据清理完成", Toast.LENGTH_SHORT).show();
    }

    /**
     * Entry point for TYPE_SHOW_HEATMAP; everything else happens in onStartProc and the steps it
     * schedules.
     */
    private void showHeatMap() {
        onStartProc();
    }

    /**
     * Logs a view's state and its parent, then tries to reach an Activity from the view's context.
     * It unwraps one level of either the platform ContextThemeWrapper or the appcompat one. A null
     * view produces a single log line.
     */
    private void dumpViewInfo(View view) {
        Logger.v(TAG, "------------------------------------------------------");

        if (view == null) {
            Logger.v(TAG, "View is null");
            return;
        }

        Logger.v(TAG, "Decor->" + view + '/' + view.getVisibility() + '/' + view.isActivated() + '/'
                + view.hasWindowFocus() + '/' + view.hasFocus() + '/' + view.hasFocusable());
        Logger.v(TAG, "Decor.getParent->" + view.getParent());

        Context context = view.getContext();
        Logger.v(TAG, "Decor.getContext->" + context);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Logger.v(TAG, "Decor.Activity->" + activity.hasWindowFocus() + '/' + activity.getWindow().isActive() + '/' + activity.getWindow().isFloating());
        } else if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper contextThemeWrapper = (ContextThemeWrapper) context;
            Context cContext = contextThemeWrapper.getBaseContext();
            Logger.v(TAG, "Decor.ContextThemeWrapper->" + cContext);
            if (cContext instanceof Activity) {
                Activity activity = (Activity) cContext;
                Logger.v(TAG, "Decor.Activity->" + activity.hasWindowFocus() + '/' + activity.getWindow().isActive() + '/' + activity.getWindow().isFloating());
            }
        } else if (context instanceof androidx.appcompat.view.ContextThemeWrapper) {
            androidx.appcompat.view.ContextThemeWrapper contextThemeWrapper = (androidx.appcompat.view.ContextThemeWrapper) context;
            Context cContext = contextThemeWrapper.getBaseContext();
            Logger.v(TAG, "Decor.ContextThemeWrapperV7->" + cContext);

            if (cContext instanceof Activity) {
                Activity activity = (Activity) cContext;
                Logger.v(TAG, "Decor.Activity->" + activity.hasWindowFocus() + '/' + activity.getWindow().isActive() + '/' + activity.getWindow().isFloating());
            }
        }
    }

    @Deprecated
    private void flushData() {
        Logger.v(TAG, "flushData()");

        if (TempStore.getINSTANCE().hasEvent()) {
            List<SendInfoModel> list = TempStore.getINSTANCE().getModelList();

            Logger.w(TAG, "TempStore size -> " + list);

            TempStore.getINSTANCE().clear();
            FileStoreHelper.getINSTANCE().writeToFile(list);
        }

    }

    /**
     * Returns the Activity behind a view's context, looking through one wrapper level of either
     * ContextThemeWrapper type. It returns null for a null view or for any other context chain.
     */
    private Activity getActivity(View view) {
        Activity sourceActivity = null;
        if (view == null) {
            return null;
        }
        Context context = view.getContext();

        if (context instanceof Activity) {
            sourceActivity = (Activity) context;
        } else if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper contextThemeWrapper = (ContextThemeWrapper) context;
            Context cContext = contextThemeWrapper.getBaseContext();

            if (cContext instanceof Activity) {
                sourceActivity = (Activity) cContext;
            }
        } else if (context instanceof androidx.appcompat.view.ContextThemeWrapper) {
            androidx.appcompat.view.ContextThemeWrapper contextThemeWrapper = (androidx.appcompat.view.ContextThemeWrapper)
                    context;
            Context cContext = contextThemeWrapper.getBaseContext();

            if (cContext instanceof Activity) {
                sourceActivity = (Activity) cContext;
            }
        }

        return sourceActivity;
    }

    /**
     * Page id resolution: the first activity found from the dialog, the popup, the activity view,
     * then WrapperLayoutManager's current activity. Its class name is used unless mPageId is set,
     * and a non-null mPageId always wins. Example: detected "a.Main" with mPageId "b.List" gives
     * "b.List". The result may still be null.
     */
    private void loadData() {
        Logger.v(TAG, "loadData()");

        {
            View dialogView = WrapperLayoutManager.getInstance().getCurrentDialogEx2();
            View popWindowView = WrapperLayoutManager.getInstance().getCurrentPopWindow();
            View activityView = WrapperLayoutManager.getInstance().getCurrentActivityViewEx3();

            Activity activity = getActivity(dialogView);
            if (activity == null) {
                activity = getActivity(popWindowView);
            }
            if (activity == null) {
                activity = getActivity(activityView);
            }
            if (activity == null) {
                activity = WrapperLayoutManager.getInstance().getCurrentActivityEx3();
            }

            String value = activity == null ? null : activity.getClass().getName();
            Logger.i(TAG, "PageID -> " + value);


            if (value == null) {
                value = mPageId;
                Logger.i(TAG, "PageID[A] -> " + value);
            }

            if (value != null) {
                if (mPageId != null && !value.equals(mPageId)) {
                    value = mPageId;
                    Logger.i(TAG, "PageID[B] -> " + value);
                }
            }

            // In admin mode the data comes from the network, and analyzeData runs later from the
            // posted callback. Otherwise local files are read and analyzed at once on this thread.
            if (HookHelper.isAdminMode()) {
                loadDataFromNet(value, new Runnable() {
                    @Override
                    public void run() {
                        analyzeData();
                    }
                });
            } else {
                loadDataFromLocal(value);
                analyzeData();
            }
        }
    }

    /**
     * Clears the show list first, so only the files read here are shown. With a page id, only
     * files whose names start with "mer_" + pageId + "_" are read; the trailing underscore keeps
     * page "A" from matching files of page "AB". A null page id reads every file.
     */
    private void loadDataFromLocal(String pageId) {
        if (FileStoreHelper.getINSTANCE() == null) {
            FileStoreHelper.initINSTANCE(this);
        }
        File dir = FileStoreHelper.getINSTANCE().getEventRecordFileDir();

        TempStore.getINSTANCE().clearModelToShow();
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                List<SendInfoModel> list = null;

                if (pageId != null) {
                    if (file.getName().startsWith("mer_" + pageId + '_')) {
                        list = FileStoreHelper.getINSTANCE().getSerializableObj(file);
                    }
                } else {
                    list = FileStoreHelper.getINSTANCE().getSerializableObj(file);
                }

                if (list != null) {
                    TempStore.getINSTANCE().addModelToShow(list);
                }
            }
        }
    }

    /**
     * Sends a request built from the page id and the filter fields. Each callback posts its UI
     * work to mHandler, so toasts and dismissals run on the main looper whichever thread invokes
     * the callback.
     */
    private void loadDataFromNet(String pageId, final Runnable callback) {
        NetWorkUtil.sendEventData(HeatMapGetImp.getInstance(new HeatMapGetImp.Callback<HeatMapModel>() {


            @Override
            public void onFailure(final int code, Throwable t) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the progress dialog is closed and analyzeData never runs, so
                        // no display activity is opened.
                        Toast.makeText(getApplicationContext(), "数据获取失败(" + code + ')', Toast.LENGTH_SHORT).show();
                        mProgress.dismiss();
                    }
                });

                Logger.w(TAG, "Code -> " + code);
                Logger.w(TAG, t);
            }

            @Override
            public void onSuccess(final HeatMapModel data) {
                // The response counts as success only when its success flag is true and its code
                // is 200. Each data item is converted to a SendInfoModel, and the show list is
                // replaced before the callback is posted.
                if (data.success && data.code == 200) {
                    List<SendInfoModel> list = new ArrayList<>();

                    for (HeatMapDataModel dataModel : data.data) {
                        list.add(dataModel.convert());
                    }

                    TempStore.getINSTANCE().clearModelToShow();
                    TempStore.getINSTANCE().addModelToShow(list);
                    Logger.i(TAG, "HeatMapDataModel count " + list.size());

                    mHandler.post(callback);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A rejected response shows its code and message, then closes the
                            // progress dialog without analyzing.
                            Toast.makeText(getApplicationContext(), "数据获取失败(" + data.code + '/' + data.msg + ')', Toast.LENGTH_SHORT).show();
                            mProgress.dismiss();
                        }
                    });
                }
            }
        }, pageId, mPhone, mUserType, mStartTime, mEndTime));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service context
     * rather than from an Activity. The progress dialog is dismissed only after startActivity
     * returns.
     */
    private void onDataLoaded() {
        Logger.v(TAG, "onDataLoaded()");

        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(this, ShowHeatMapWebAC.class);

        if (mIntent != null) {
            i.putExtras(mIntent);
        }

        startActivity(i);

        mProgress.dismiss();
    }

    /**
     * Shows the progress dialog, logs every undetached decor, starts the cache flush service, and
     * then posts loadData to run one second later on mHandler.
     */
    private void onStartProc() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("处理中");
        dialog.setMessage("请稍候...");
        dialog.setIndeterminate(false);

        // Because the dialog cannot be cancelled, it stays up until onDataLoaded or a network
        // failure path dismisses it.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(null);


        if (dialog.getWindow() != null) {
            // The service has no activity window token, so the dialog needs an overlay window
            // type to be shown at all.
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        dialog.show();
        mProgress = dialog;

        {
            List<View> list = WrapperLayoutManager.getInstance().getUnDetachedDecor();
            for (View view : list) {
                Logger.v(TAG, "---------------------------");
                Logger.v(TAG, "Decor->" + view + '/' + view.getVisibility() + '/' + view.isActivated() + '/'
                        + view.hasWindowFocus() + '/' + view.hasFocus() + '/' + view.hasFocusable());
                Logger.v(TAG, "Decor.getParent->" + view.getParent());

                Context context = view.getContext();
                Logger.v(TAG, "Decor.getContext->" + context);

                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    Logger.v(TAG, "Decor.Activity->" + activity.hasWindowFocus() + '/' + activity.getWindow().isActive() + '/' + activity.getWindow().isFloating());
                } else if (context instanceof ContextThemeWrapper) {
                    ContextThemeWrapper contextThemeWrapper = (ContextThemeWrapper) context;
                    Context cContext = contextThemeWrapper.getBaseContext();
                    Logger.v(TAG, "Decor.ContextThemeWrapper->" + cContext);
                    if (cContext instanceof Activity) {
                        Activity activity = (Activity) cContext;
                        Logger.v(TAG, "Decor.Activity->" + activity.hasWindowFocus() + '/' + activity.getWindow().isActive() + '/' + activity.getWindow().isFloating());
                    }
                } else if (context instanceof androidx.appcompat.view.ContextThemeWrapper) {
                    androidx.appcompat.view.ContextThemeWrapper contextThemeWrapper = (androidx.appcompat.view.ContextThemeWrapper) context;
                    Context cContext = contextThemeWrapper.getBaseContext();
                    Logger.v(TAG, "Decor.ContextThemeWrapperV7->" + cContext);

                    if (cContext instanceof Activity) {
                        Activity activity = (Activity) cContext;
                        Logger.v(TAG, "Decor.Activity->" + activity.hasWindowFocus() + '/' + activity.getWindow().isActive() + '/' + activity.getWindow().isFloating());
                    }
                }
            }
        }

        // This is started before loadData is posted, so it always comes first in the sequence.
        HeatMapUtil.startFlushCacheService(this);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 1000);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The handler must exist before any start command, because onStartProc and the network
        // callbacks post through it.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each start resets mIntent and overwrites all filter fields from the new intent. A null
     * intent is logged and no action runs.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mIntent = null;

        if (intent == null) {
            Logger.w(TAG, "Param intent is null");
            return super.onStartCommand(null, flags, startId);
        }

        int type = intent.getIntExtra(EXTRA_TYPE, TYPE_DUMP_WINDOWS);
        Logger.v(TAG, "onStartCommand -> " + type);
        mPageId = intent.getStringExtra(EXTRA_HOT_MAP_PAGE);
        mPhone = intent.getStringExtra(EXTRA_PHONE);
        mUserType = intent.getStringExtra(EXTRA_USER_TYPE);
        mStartTime = intent.getStringExtra(EXTRA_START_TIME);
        mEndTime = intent.getStringExtra(EXTRA_END_TIME);

        // Null filters are turned into empty strings, so the network request always receives
        // non-null values.
        if (mPhone == null) {
            mPhone = "";
        }

        if (mStartTime == null) {
            mStartTime = "";
        }
        if (mEndTime == null) {
            mEndTime = "";
        }

        if (mUserType == null) {
            mUserType = "";
        }

        // An unknown type is ignored. A missing type defaults to TYPE_DUMP_WINDOWS, the logging-only
        // action.
        switch (type) {
            case TYPE_DUMP_WINDOWS:

                dumpWindows();

                break;

            case TYPE_CLEAR_RECORDS:
                clearRecords();
                break;

            case TYPE_SHOW_HEATMAP:
                showHeatMap();
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returning null means clients cannot bind to this service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
