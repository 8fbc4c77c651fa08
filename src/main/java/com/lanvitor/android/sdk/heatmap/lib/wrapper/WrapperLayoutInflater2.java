/*
 * Wraps an existing LayoutInflater so that every inflate call goes through one path, which can
 * hand the inflated view to HookHelper and adds scroll tracking to list views. The four inflate
 * overloads pack their arguments into an InflaterItem and call inflateInner. inflateInner resolves
 * the resource name, opens a layout parser when none was given, and chooses between a direct
 * inflate and innerInflateViewWrap, based on HeatMapHelper, IgnoreWrapperList and per-activity
 * switches read through IMergeNormalActivity. The real inflating is delegated to the wrapped
 * mInflater, with the platform's own inflate as a fallback on error. Every result passes through
 * beforeViewReturn, whose static sScrollHooked set is shared by all instances.
 */
package com.lanvitor.android.sdk.heatmap.lib.wrapper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.heatmap.lib.HeatMapHelper;
import com.lanvitor.android.sdk.heatmap.lib.activity.IMergeNormalActivity;
import com.lanvitor.android.sdk.heatmap.lib.util.HookHelper;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;
import com.lanvitor.android.sdk.heatmap.lib.util.ViewUtils;
import com.lanvitor.android.sdk.heatmap.lib.view.IgnoreWrapperList;

import org.xmlpull.v1.XmlPullParser;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Layout的加载器(new)
 */
@SuppressWarnings("all")
public class WrapperLayoutInflater2 extends LayoutInflater {
    public static final String TAG = "HeatMap-" + WrapperLayoutInflater2.class.getSimpleName();
    public static final String TAG_FACTORY = "HeatMap-Factory";
    public static final String TAG_SCROLL = "HeatMap-Scrollable";
    /**
     * Package prefixes that onCreateView tries in this order for tag names without a package, such
     * as TextView, before falling back to the platform lookup.
     */
    public static final String[] sClassPrefixList = {
        "android.widget.",
        "android.webkit.",
        "android.app."
    };
    /**
     * Marks an InflaterItem built from a parser instead of a resource ID; innerJustInflateView
     * then inflates from the parser.
     */
    public static final int RESOURCE_ID_NOT_DEFINE = -1;
    /**
     * List views that already have a scroll listener. Backed by a WeakHashMap, so a list view that
     * is no longer reachable elsewhere can be collected and drops out of the set.
     */
    private static final Set<AbsListView> sScrollHooked =
        Collections.newSetFromMap(new WeakHashMap<AbsListView, Boolean>());
    public Context mContext;
    public Resources mResources;
    public LayoutInflater mInflater;
    /**
     * Reuses origin only when it is already a wrapper bound to the very same Context object,
     * compared by reference; otherwise origin is wrapped again, so a wrapper can wrap another
     * wrapper when the contexts differ.
     */
    public static LayoutInflater getInstance(LayoutInflater origin, Context baseContext) {
        if (origin instanceof WrapperLayoutInflater2) {
            WrapperLayoutInflater2 wlf = (WrapperLayoutInflater2) origin;
            if (wlf.mContext == baseContext) {
                Logger.v(TAG, "Context is same, use origin inflater");
                return wlf;
            }
        }
        return new WrapperLayoutInflater2(origin, baseContext);
    }
    /**
     * The LayoutInflater copy constructor takes over origin's factories; mInflater keeps origin
     * itself, which does the real inflating in innerJustInflateView.
     */
    public WrapperLayoutInflater2(LayoutInflater origin, Context baseContext) {
        super(origin, baseContext);
        Logger.v(TAG, "== WrapperLayoutInflater(origin, " + baseContext + ") ==");
        mInflater = origin;
        mContext = baseContext;
        mResources = baseContext.getResources();
    }

    @Override
    public View inflate(@LayoutRes int resource, @Nullable ViewGroup root) {
        // In the two-argument forms the InflaterItem constructor sets attachToRoot to whether root
        // is non-null, matching LayoutInflater's own default.
        return inflateInner(new InflaterItem(resource, root));
    }

    @Override
    public View inflate(XmlPullParser parser, @Nullable ViewGroup root) {
        Logger.i(TAG, "[Warning] Direct call inflate use parser 1");
        // resource stays RESOURCE_ID_NOT_DEFINE, so innerJustInflateView later inflates from this
        // parser rather than from an ID.
        return inflateInner(new InflaterItem(parser, root));
    }

    @Override
    public View inflate(@LayoutRes int resource, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateInner(new InflaterItem(resource, root, attachToRoot));
    }

    @Override
    public View inflate(XmlPullParser parser, @Nullable ViewGroup root, boolean attachToRoot) {
        Logger.i(TAG, "[Warning] Direct call inflate use parser 2");
        return inflateInner(new InflaterItem(parser, root, attachToRoot));
    }
    
    // 开关
    private boolean isDoNotWrapper() {
        return isDoNotWrapper(mContext);
    }
    // 开关
    private boolean isDoNotWrapperAll() {
        return isDoNotWrapperAll(mContext);
    }
    // 开关
    private boolean isDoNotWrapper(Context context) {
        // getMergeActivity returns null when the context is neither the activity nor a
        // WrapperContext around one, and both switches then report false.
        IMergeNormalActivity activity = getMergeActivity(context);
        return activity != null && activity.isDoNotWrapper();
    }
    // 开关
    private boolean isDoNotWrapperAll(Context context) {
        IMergeNormalActivity activity = getMergeActivity(context);
        return activity != null && activity.isDoNotWrapperAll();
    }
    // 开关 CTRL
    private IMergeNormalActivity getMergeActivity(Context context) {
        // The WrapperContext check runs second, so its origin base context wins if both checks
        // were to match.
        IMergeNormalActivity activity = null;
        if(context instanceof IMergeNormalActivity) {
            activity = (IMergeNormalActivity) context;
        }
        if(context instanceof WrapperContext) {
            WrapperContext wrapperContext = (WrapperContext) context;
            if(wrapperContext.getOriginBaseContext() instanceof IMergeNormalActivity) {
                activity = (IMergeNormalActivity) wrapperContext.getOriginBaseContext();
            }
        }
        return activity;
    }
    
    @Override
    public View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        // 前缀查找
        for(String prefix : sClassPrefixList) {
            // A ClassNotFoundException for one prefix is swallowed so the next prefix can be
            // tried; for example "WebView" fails under android.widget. and is found under
            // android.webkit.
            try {
                View view = createView(name, prefix, attrs);
                if(view != null) { // 查找到，就返回
                    return view;
                }
            } catch (ClassNotFoundException e) { }
        }
        // 都没找到，调用super
        return super.onCreateView(name, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, AttributeSet attrs) throws ClassNotFoundException {
        // Tags that carry a parent view are left entirely to the platform logic.
        return super.onCreateView(parent, name, attrs);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        Logger.v(TAG, "== cloneInContext(" + newContext + ") ==");
        // Wraps a clone of mInflater rather than this, so cloning does not add another wrapper layer.
        return new WrapperLayoutInflater2(mInflater.cloneInContext(newContext), newContext);
    }
    
    private View inflateDirect(int resource, XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
        return innerJustInflateView(resource, parser, root, attachToRoot);
    }

    private View inflateInner(InflaterItem item) {
        String resName = null;
        try {
            // getResourceName throws for IDs with no resource entry, for example
            // RESOURCE_ID_NOT_DEFINE from parser-based calls; resName then stays null and only the
            // log entry is affected.
            resName = mResources.getResourceName(item.resource);
            Logger.i(TAG, "ResourceName(" + item.resource + "/" + resName + ")");
            HeatMapHelper.logToReport(4, "[ResourceName] " + resName);
        } catch (Resources.NotFoundException e) {
            Logger.w(TAG, "ResourceNotFound(" + item.resource + ")");
        }
        XmlPullParser parser = item.parser;
        XmlResourceParser openedParser = null;
        // A parser is opened here only for resource-ID calls. The finally block closes only this
        // locally opened parser and leaves a caller's parser to the caller.
        if(parser == null) {
            openedParser = mResources.getLayout(item.resource);
            parser = openedParser;
        }

        try {
            // When HeatMapHelper's global condition fails, all wrapping and hooking is skipped for
            // this layout.
            if(!HeatMapHelper.checkConditionEx()) {
                Logger.v(TAG,
                    "[Attention] View " + resName + " ignore to wrapper by checkConditionEx");
                return inflateDirect(item.resource, parser, item.root, item.attachToRoot);
            }
            /**  忽略列表中的布局直接加载  */
            if(IgnoreWrapperList.isIgnoreLayoutResName(resName)) {
                Logger.v(TAG,
                    "[Warning] View " + resName + " ignore to wrapper by IgnoreList");
                return inflateDirect(item.resource, parser, item.root, item.attachToRoot);
            }

            /**  正常流程  */
            return innerInflateViewWrap(item.resource, parser, item.root, item.attachToRoot);
        } finally {
            // The parser is closed only after the chosen inflate path has returned.
            if(openedParser != null) {
                openedParser.close();
            }
        }
    }

    /**
     * Applies the per-activity switches, then hooks layouts that go straight into the window
     * content frame, or layouts without a root, depending on HookHelper's static flags; everything
     * else gets a plain inflate.
     */
    private View innerInflateViewWrap(int resource, XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
        Logger.d(TAG, "inflate(" + parser + "," + root + "," + attachToRoot + ")");
        Logger.d(TAG, "Origin -> " + mInflater + ", This -> " + this);

        /**  SDK控制  */
        if(isDoNotWrapperAll()) { // 不Wrapper任何视图，相关开关请参考 IMergeNormalActivity
            Logger.w(TAG,
                "[Warning] Context " + getMergeActivity(mContext) + " signed to don't wrapper by isDoNotWrapperAll");
            return inflateDirect(resource, parser, root, attachToRoot);
        }
        // The per-activity switch applies only when HookHelper also judges wrapping unnecessary,
        // whereas isDoNotWrapperAll above needs no such agreement.
        if(isDoNotWrapper() && HookHelper.judgeIfDoNotNeedWrapper()) { // 不Wrapper，相关开关请参考 IMergeNormalActivity
            Logger.d(TAG,
                "[Warning] Context " + getMergeActivity(mContext) + " signed to don't wrapper by isDoNotWrapper");
            return inflateDirect(resource, parser, root, attachToRoot);
        }

        /**  特殊情况  */
        if (root != null) {
            // The ID lookup here serves logging only; a missing resource name falls back to
            // logging the bare ID.
            if (root.getId() != View.NO_ID) {
                try {
                    Logger.i(TAG, "Root not null(" + root.getId() + "," + mResources.getResourceName(root.getId()) + ")");
                } catch (Resources.NotFoundException e) {
                    Logger.i(TAG, "Root not null(" + root.getId() + ")");
                }
            }
            // For layouts inflated into android.R.id.content with either hook flag on, the view is
            // inflated normally and then given to HookHelper; isWindowTop is the inverse of
            // judgeIfDoNotNeedWrapper.
            if (root.getId() == android.R.id.content && (HookHelper.HOOK_VIEW_ADD_TO_ROOT || HookHelper.HOOK_ANT_INFLATER_VIEW)) {
                boolean isWindowTop = !HookHelper.judgeIfDoNotNeedWrapper();
                View view = innerJustInflateView(resource, parser, root, attachToRoot);
                if(attachToRoot) {
                    // When attaching, HookHelper also receives the parser, and whatever it returns
                    // replaces the inflated view as the result.
                    return HookHelper.hookViewAddToRoot(parser, new HookHelper.HookViewItem(view, root, isWindowTop));
                } else {
                    return HookHelper.hookView(new HookHelper.HookViewItem(view, root, isWindowTop));
                }
            }
        } else {
            // With no root, only HOOK_ANT_INFLATER_VIEW matters; the view is inflated detached,
            // and the hook item carries no root.
            if (HookHelper.HOOK_ANT_INFLATER_VIEW) {
                View view = innerJustInflateView(resource, parser, null, false);
                boolean isWindowTop = !HookHelper.judgeIfDoNotNeedWrapper();
                return HookHelper.hookView(new HookHelper.HookViewItem(view, isWindowTop));
            }
        }
        
        return innerJustInflateView(resource, parser, root, attachToRoot);
    }

    private View innerJustInflateView(int resource, XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
        View view = null;
        try {
            // An ID takes priority: for resource calls inflateInner also opened a parser, but
            // mInflater is given the ID, and that parser is used only by the hook paths.
            if(resource != RESOURCE_ID_NOT_DEFINE) { // 优先使用资源ID加载
                view = mInflater.inflate(resource, root, attachToRoot);
            } else {
                view = mInflater.inflate(parser, root, attachToRoot);
            }
        } catch (Exception e) {
            // Missing view classes are logged quietly at verbose level; any other failure is
            // logged as a warning with its stack trace.
            if(e.getCause() instanceof ClassNotFoundException) {
                Logger.v(TAG, "Error inflateDirect -> " + e.getMessage());
            } else {
                Logger.w(TAG, "Error inflateDirect -> " + e.getMessage());
                Logger.wEx(TAG, e);
            }
            try {
                // Retries through the inherited platform inflate with a freshly opened layout
                // parser; if this also throws, the result is null.
                view = super.inflate(mResources.getLayout(resource), root, attachToRoot); // Android底层加载
            } catch (Exception e2) {
                Logger.w(TAG, "Error super.inflate 2 -> " + e2.getMessage());
                Logger.wEx(TAG, e2);
                view = null;
            }
        }
        // Runs on null too, which beforeViewReturn simply ignores.
        beforeViewReturn(view);
        return view;
    }

    // Helper function
    public static void beforeViewReturn(final View view) {
        if(view == null) {
            return;
        }
        if(view instanceof AbsListView) {
            Logger.v(TAG_SCROLL, ViewUtils.dumpViewInfo(view));
            // 滚动监听
            final AbsListView listView = ((AbsListView) view);
            // add returns false for a list already in the set, so inflating or walking the same
            // list again never stacks listeners.
            if(!sScrollHooked.add(listView)) {
                return;
            }
            // The listener sits on the ViewTreeObserver, so it fires on scroll changes anywhere in
            // that tree, and each call makes WrapperLayoutManager recompute this list's offset.
            listView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    WrapperLayoutManager.getInstance().onListViewScroll(listView);
                }
            });
        } else if(view instanceof ViewGroup) { // 发现ViewGroup的话
            // 递归遍历子视图
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for(int i = 0; i < count; i ++) {
                View subView = group.getChildAt(i);
                beforeViewReturn(subView);
            }
        }
    }

    /**
     * Holds the arguments of one inflate call. Either resource or parser is set by the
     * constructors, and resource defaults to RESOURCE_ID_NOT_DEFINE when parser is used.
     */
    public static class InflaterItem {
        public int resource = RESOURCE_ID_NOT_DEFINE;
        public XmlPullParser parser;
        public ViewGroup root;
        public boolean attachToRoot;

        public InflaterItem() {
        }

        public XmlPullParser getParser() {
            return parser;
        }

        public int getResource() {
            return resource;
        }

        public ViewGroup getRoot() {
            return root;
        }

        public boolean isAttachToRoot() {
            return attachToRoot;
        }

        public InflaterItem setAttachToRoot(boolean attachToRoot) {
            this.attachToRoot = attachToRoot;
            return this;
        }

        public InflaterItem setParser(XmlPullParser parser) {
            this.parser = parser;
            return this;
        }

        public InflaterItem setResource(int resource) {
            this.resource = resource;
            return this;
        }

        public InflaterItem setRoot(ViewGroup root) {
            this.root = root;
            return this;
        }

        /**
         * attachToRoot follows root: a null root gives false, and any non-null root gives true.
         */
        public InflaterItem(int resource, ViewGroup root) {
            this.resource = resource;
            this.root = root;
            this.attachToRoot = root != null;
        }

        public InflaterItem(XmlPullParser parser, ViewGroup root) {
            this.parser = parser;
            this.root = root;
            this.attachToRoot = root != null;
        }

        public InflaterItem(int resource, ViewGroup root, boolean attachToRoot) {
            this.resource = resource;
            this.root = root;
            this.attachToRoot = attachToRoot;
        }

        public InflaterItem(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
            this.root = root;
            this.parser = parser;
            this.attachToRoot = attachToRoot;
        }
    }
}
