/*
 * Wraps a platform LayoutInflater so that views built from layout XML pass through hook points for
 * heat-map tracking. Each inflate call first moves this instance's factories, filter and private
 * factory onto the wrapped inflater as WrapperFactory2 or WrapperFactory delegates. It then either
 * inflates directly through the wrapped inflater, or, under HookHelper flags, inflates and hands
 * the view to HookHelper, for android.R.id.content roots or for rootless inflation. The factory
 * wrappers ask the original factory first, fall back to building framework views by class prefix,
 * and attach a scroll listener to any AbsListView so WrapperLayoutManager hears scrolls. Layouts
 * on IgnoreWrapperList, or contexts whose merge activity opts out, skip the hooks.
 */
package com.lanvitor.android.sdk.heatmap.lib.wrapper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.heatmap.lib.activity.IMergeNormalActivity;
import com.lanvitor.android.sdk.heatmap.lib.util.HookHelper;
import com.lanvitor.android.sdk.heatmap.lib.util.Logger;
import com.lanvitor.android.sdk.heatmap.lib.util.ReflectUtils;
import com.lanvitor.android.sdk.heatmap.lib.util.ViewUtils;
import com.lanvitor.android.sdk.heatmap.lib.view.IgnoreWrapperList;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;

/**
 * Inflater包装类
 */
@Deprecated
public class WrapperLayoutInflater extends LayoutInflater {
    public static final String TAG = "HeatMap-" + WrapperLayoutInflater.class.getSimpleName();
    /**
     * Packages tried, in this order, for tag names without a dot; for "WebView" the lookup fails
     * under android.view. and android.widget. before succeeding under android.webkit.
     */
    public static final String[] sClassPrefixList = {
            "android.view.",
            "android.widget.",
            "android.webkit.",
            "android.app."
    };
    public static final String TAG_FACTORY = "HeatMap-Factory";
    public static final String TAG_SCROLL = "HeatMap-Scrollable";

    /**
     * The inflater that does the actual work; checkFactory installs wrappers on it, and every
     * inflate path ends in a call on it except the superclass fallback in inflate(parser, root,
     * attachToRoot).
     */
    public LayoutInflater mInflater;
    public Context mContext;
    /**
     * Taken from the new context; used both to look up layout names and to open layout parsers.
     */
    public Resources mResources;


    /**
     * Lazily filled reflection cache for LayoutInflater.setPrivateFactory, used only by
     * setPrivateFactory.
     */
    public Method mSetPrivateFactoryMethod;
    /**
     * Lazily filled cache for LayoutInflater's mPrivateFactory field, looked up once and reused by
     * later getPrivateFactory calls.
     */
    public Field mPrivateFactoryField;
    /**
     * Cleared once the mPrivateFactory field cannot be found, after which getPrivateFactory
     * returns null without further reflection.
     */
    public boolean havePrivateFactory = true;

    /**
     * The superclass constructor makes this a copy of the original bound to newContext, so the
     * factories and filter that checkFactory reads from this instance start out as the original's.
     */
    public WrapperLayoutInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
        Logger.v(TAG, "== WrapperLayoutInflater(origin, " + newContext + ") ==");
        mInflater = original;
        mContext = newContext;
        mResources = newContext.getResources();
    }

    /**
     * Context 相同时复用原 inflater，否则创建新的包装
     */
    public static LayoutInflater getInstance(LayoutInflater original, Context newContext) {
        // Reuse needs both conditions: the original is already a wrapper and it is bound to the
        // very same Context object, compared by identity, not equals. Any other case, including a
        // wrapper bound to another context, gets a fresh wrapper around the given inflater.
        if (original instanceof WrapperLayoutInflater) {
            if (((WrapperLayoutInflater) original).mContext == newContext) {
                Logger.v(TAG, "Context is same, use origin inflater");
                return original;
            }
        }

        return new WrapperLayoutInflater(original, newContext);
    }

    @Nullable
    private IMergeNormalActivity getMergeActivity(Context context) {
        // Checks the context itself, then, for a WrapperContext, the context it wraps; when both
        // qualify the wrapped one wins because it is assigned last. Null means neither is an
        // IMergeNormalActivity, which the opt-out checks read as no opt-out.
        IMergeNormalActivity mergeActivity = null;
        if (context instanceof IMergeNormalActivity) {
            mergeActivity = (IMergeNormalActivity) context;
        }
        if (context instanceof WrapperContext) {
            Context originBaseContext = ((WrapperContext) context).getOriginBaseContext();
            if (originBaseContext instanceof IMergeNormalActivity) {
                mergeActivity = (IMergeNormalActivity) originBaseContext;
            }
        }
        return mergeActivity;
    }

    private boolean isDoNotWrapperAll() {
        return isDoNotWrapperAll(mContext);
    }

    /**
     * True only when a merge activity is found and it opts out of all wrapping; inflateEx checks
     * this before any hook.
     */
    private boolean isDoNotWrapperAll(Context context) {
        IMergeNormalActivity mergeActivity = getMergeActivity(context);
        return mergeActivity != null && mergeActivity.isDoNotWrapperAll();
    }

    private boolean isDoNotWrapper() {
        return isDoNotWrapper(mContext);
    }

    /**
     * Weaker opt-out: inflateEx honours it only when HookHelper.judgeIfDoNotNeedWrapper also
     * agrees.
     */
    private boolean isDoNotWrapper(Context context) {
        IMergeNormalActivity mergeActivity = getMergeActivity(context);
        return mergeActivity != null && mergeActivity.isDoNotWrapper();
    }

    /**
     * Runs on every inflate through inflateEx. It reads the factories held by this instance and
     * installs wrapped copies on mInflater. Because it wraps this instance's own factory rather
     * than mInflater's, repeated calls replace the wrapper on mInflater instead of nesting
     * wrappers inside wrappers.
     */
    private void checkFactory() {
        boolean haveFactory = false;

        Factory2 factory2 = getFactory2();
        if (factory2 != null) {
            Logger.v(TAG, "Factory2 is not null Context(" + mContext + ")");
            Logger.v(TAG, "Factory2 is not null Factory(" + factory2 + "/" + mInflater.getFactory2() + ")");
            if (!(factory2 instanceof WrapperFactory2)) {
                WrapperFactory2 wrapperFactory2 = new WrapperFactory2(factory2, mInflater);
                // LayoutInflater.setFactory2 throws once a factory is already set, so an existing
                // one is overwritten through reflection instead: mFactory, mFactory2 and
                // mFactorySet are written much as setFactory2 would set them.
                if (mInflater.getFactory2() != null) {
                    Logger.d(TAG, "mInflater.getFactory2 is not null (" + mInflater.getFactory2() + ")");
                    ReflectUtils.setFiled(mInflater, true, "mFactorySet");
                    ReflectUtils.setFiled(mInflater, wrapperFactory2, "mFactory");
                    ReflectUtils.setFiled(mInflater, wrapperFactory2, "mFactory2");
                } else {
                    mInflater.setFactory2(wrapperFactory2);
                }
            } else {
                Logger.d(TAG, "Factory2 instance of WrapperFactory2 to ignore (" + factory2 + ")");
            }
            // Counts as having a factory even when the existing one was already a wrapper and
            // nothing was installed.
            haveFactory = true;
        }

        Factory factory = getFactory();
        // Skipped whenever mInflater already holds a Factory2, which is the case after the step
        // above wraps and installs one, so a plain Factory is wrapped only when it stands alone.
        if (factory != null && mInflater.getFactory2() == null) {
            Logger.v(TAG, "Factory is not null Context(" + mContext + ")");
            Logger.v(TAG, "Factory is not null Factory(" + factory + "/" + mInflater.getFactory() + ")");
            if (!(factory instanceof WrapperFactory)) {
                WrapperFactory wrapperFactory = new WrapperFactory(factory, mInflater);
                // Same overwrite through reflection as for Factory2, here touching only mFactory
                // and mFactorySet.
                if (mInflater.getFactory() != null) {
                    Logger.d(TAG, "mInflater.getFactory is not null (" + mInflater.getFactory() + ")");
                    ReflectUtils.setFiled(mInflater, true, "mFactorySet");
                    ReflectUtils.setFiled(mInflater, wrapperFactory, "mFactory");
                } else {
                    mInflater.setFactory(wrapperFactory);
                }
            } else {
                Logger.d(TAG, "Factory instance of WrapperFactory to ignore (" + factory + ")");
            }
            haveFactory = true;
        }

        Filter filter = getFilter();
        // Copied only when mInflater has no filter, so a filter already on mInflater is kept.
        if (filter != null && mInflater.getFilter() == null) {
            Logger.v(TAG, "Filter is not null Context(" + mContext + ")");
            Logger.v(TAG, "Filter is not null Factory(" + filter + "/" + mInflater.getFilter() + ")");
            mInflater.setFilter(filter);
        }

        // The private factory has no public getter or setter here, so it is read from this
        // instance and written into mInflater's mPrivateFactory field by reflection.
        Factory2 privateFactory2 = getPrivateFactory(this);
        if (privateFactory2 != null) {
            Logger.v(TAG, "Private factory is not null Context(" + mContext + ")");
            Logger.v(TAG, "Private factory is not null Factory(" + privateFactory2 + "/" + getPrivateFactory(mInflater) + ")");
            if (!(privateFactory2 instanceof WrapperFactory2)) {
                WrapperFactory2 wrapperFactory2 = new WrapperFactory2(privateFactory2, mInflater);
                ReflectUtils.setFiled(mInflater, wrapperFactory2, "mPrivateFactory");
            } else {
                Logger.d(TAG, "PrivateFactory instance of WrapperFactory2 to ignore (" + privateFactory2 + ")");
            }

            haveFactory = true;
        }

        // With nothing to wrap, a delegate-free WrapperFactory2 still routes tag creation through
        // prefix lookup and beforeViewReturn.
        if (!haveFactory) {
            // 没有任何工厂时，设置默认的 WrapperFactory2
            mInflater.setFactory2(new WrapperFactory2(mInflater));
        }
    }

    /**
     * The clone gets its own mContext and mResources from newContext, and its checkFactory
     * re-installs factories on the cloned inflater at its first inflate.
     */
    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        Logger.v(TAG, "== cloneInContext(" + newContext + ") ==");
        // Wraps a clone of mInflater rather than this, so clones do not nest wrappers.
        return new WrapperLayoutInflater(mInflater.cloneInContext(newContext), newContext);
    }

    /**
     * attachToRoot defaults to true exactly when a root is given, the same default LayoutInflater
     * uses; the int overload below does the same.
     */
    @Override
    public View inflate(XmlPullParser parser, @Nullable ViewGroup root) {
        return inflate(parser, root, root != null);
    }

    @Override
    public View inflate(@LayoutRes int resource, @Nullable ViewGroup root) {
        return inflate(resource, root, root != null);
    }

    /**
     * Resolves the layout name for the ignore check, then opens a parser and closes it in finally
     * whichever branch returns or throws.
     */
    @Override
    public View inflate(@LayoutRes int resource, @Nullable ViewGroup root, boolean attachToRoot) {
        // 获取布局的资源名
        String resourceName = null;
        // A missing name only leaves resourceName null and is logged; getLayout below is still
        // attempted with the same id.
        try {
            resourceName = mResources.getResourceName(resource);
            Logger.d(TAG, "ResourceName(" + resource + "/" + resourceName + ")");
        } catch (Resources.NotFoundException e) {
            Logger.w(TAG, "ResourceNotFound(" + resource + ")");
        }

        // 判断这个资源名是否在忽略List里
        XmlResourceParser parser = mResources.getLayout(resource);
        try {
            // Ignored layouts skip both the hooks and the retry in inflate(parser, root,
            // attachToRoot): they go straight to mInflater.
            if (IgnoreWrapperList.isIgnoreLayoutResName(resourceName)) {
                Logger.v(TAG, "[Warning] View " + resourceName + " ignore to wrapper by IgnoreList");
                return inflateDirect(parser, root, attachToRoot);
            }

            return inflate(parser, root, attachToRoot);
        } finally {
            parser.close();
        }
    }

    @Override
    public View inflate(XmlPullParser parser, @Nullable ViewGroup root, boolean attachToRoot) {
        // 从 Xml 中 Inflate 视图
        try {
            // If the wrapped path throws, inflation is retried through the superclass on this
            // instance. If that also fails, its error is thrown, as an unwrapped inflater's is.
            return inflateEx(parser, root, attachToRoot);
        } catch (Exception e) {
            Logger.w(TAG, "Error inflate -> " + e.getMessage());
            e.printStackTrace();

            Logger.d(TAG, "Use current instance to inflate not the Delegate");

            try {
                return super.inflate(parser, root, attachToRoot);
            } catch (Exception e2) {
                Logger.w(TAG, "Error inflate2 -> " + e2.getMessage());
                e2.printStackTrace();
                // Only this second error reaches the caller; the first one is only logged.
                throw e2;
            }
        }
    }

    /**
     * Decision order: factory setup, full opt-out, conditional opt-out, then the content-root hook
     * or the rootless hook, and finally plain inflation. Every branch inflates through mInflater,
     * so the factories installed by checkFactory take part in all of them.
     */
    private View inflateEx(XmlPullParser parser, @Nullable ViewGroup root, boolean attachToRoot) {
        // 检查 Factory 和 Rewrite Factory
        try {
            // Runs before the opt-out checks, so even opted-out contexts get the factory wrappers;
            // its errors are logged and inflation goes on.
            checkFactory();
        } catch (Exception e) {
            Logger.w(TAG, "Error -> " + e.getMessage());
        }

        // Inflate一个View
        Logger.d(TAG, "inflate(" + parser + "," + root + "," + attachToRoot + ")");
        Logger.d(TAG, "Origin -> " + mInflater + ", This -> " + this);

        if (isDoNotWrapperAll()) {
            Logger.w(TAG, "[Warning] Context " + getMergeActivity(mContext) + " signed to don't wrapper by isDoNotWrapperAll");
            return inflateDirect(parser, root, attachToRoot);
        }

        if (isDoNotWrapper()) {
            boolean isDoNotWrapper = HookHelper.judgeIfDoNotNeedWrapper();
            if (isDoNotWrapper) {
                Logger.d(TAG, "[Warning] Context " + getMergeActivity(mContext) + " signed to don't wrapper by isDoNotWrapper");
                return inflateDirect(parser, root, attachToRoot);
            }
        }

        // The id lookup is only for logging; a NotFoundException falls back to logging the bare
        // id.
        if (root != null) {
            if (root.getId() != View.NO_ID) {
                try {
                    Logger.i(TAG, "Root not null(" + root.getId() + "," + mResources.getResourceName(root.getId()) + ")");
                } catch (Resources.NotFoundException e) {
                    Logger.i(TAG, "Root not null(" + root.getId() + ")");
                }
            }

            // 如果是 ViewGroup，Add 到 ViewGroup 时 Hook 一下
            if (root.getId() == android.R.id.content && (HookHelper.HOOK_VIEW_ADD_TO_ROOT || HookHelper.HOOK_ANT_INFLATER_VIEW)) {
                // The negated result is passed to HookViewItem as its third argument.
                boolean isJudgeIfDoNotNeedWrapper = HookHelper.judgeIfDoNotNeedWrapper();
                View view = mInflater.inflate(parser, root, attachToRoot);
                if (attachToRoot) {
                    return HookHelper.hookViewAddToRoot(parser, new HookHelper.HookViewItem(view, root, !isJudgeIfDoNotNeedWrapper));
                } else {
                    return HookHelper.hookView(new HookHelper.HookViewItem(view, root, !isJudgeIfDoNotNeedWrapper));
                }
            }
        } else {
            // Without a root, only HOOK_ANT_INFLATER_VIEW triggers a hook, and the view is
            // inflated detached whatever attachToRoot says.
            if (HookHelper.HOOK_ANT_INFLATER_VIEW) {
                View view = mInflater.inflate(parser, null, false);
                boolean isJudgeIfDoNotNeedWrapper = HookHelper.judgeIfDoNotNeedWrapper();
                return HookHelper.hookView(new HookHelper.HookViewItem(view, !isJudgeIfDoNotNeedWrapper));
            }
        }

        return inflateDirect(parser, root, attachToRoot);
    }

    /**
     * The single point where opted-out and ignored paths hand work to mInflater; no HookHelper
     * hook runs here, though mInflater's factories still do.
     */
    private View inflateDirect(XmlPullParser parser, @Nullable ViewGroup root, boolean attachToRoot) {
        return mInflater.inflate(parser, root, attachToRoot);
    }

    /**
     * Looks up LayoutInflater.setPrivateFactory by reflection and caches the Method; when the
     * method is missing it writes the mPrivateFactory field directly. Reflection errors are
     * logged, never thrown.
     */
    private void setPrivateFactory(final Factory2 factory2, LayoutInflater inflater) {
        if (this.havePrivateFactory && mSetPrivateFactoryMethod == null) {
            try {
                mSetPrivateFactoryMethod = LayoutInflater.class.getDeclaredMethod("setPrivateFactory", new Class[]{LayoutInflater.Factory2.class});
            } catch (NoSuchMethodException e) {
                Logger.w(TAG, "Error -> " + e.getMessage());
                e.printStackTrace();

                try {
                    //代码容错
                    Field factory = LayoutInflater.class.getDeclaredField("mPrivateFactory");
                    factory.setAccessible(true);
                    factory.set(inflater, factory2);

                } catch (Exception e2) {
                    Logger.w(TAG, "Error -> " + e2.getMessage());
                    e2.printStackTrace();
                }

            }

            try {
                mSetPrivateFactoryMethod.invoke(inflater, new Object[]{factory2});
            } catch (Exception e3) {
                Logger.w(TAG, "Error -> " + e3.getMessage());
                e3.printStackTrace();
            }
        }
    }

    /**
     * Reads the given inflater's private factory through the cached field. Returns null when the
     * field is absent, which also turns havePrivateFactory off for good, or when it cannot be
     * read.
     */
    private LayoutInflater.Factory2 getPrivateFactory(LayoutInflater inflater) {
        if (this.havePrivateFactory) {
            if (mPrivateFactoryField == null) {
                try {
                    mPrivateFactoryField = LayoutInflater.class.getDeclaredField("mPrivateFactory");
                    mPrivateFactoryField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    this.havePrivateFactory = false;
                    e.printStackTrace();
                    return null;
                }
            }
            try {
                return (LayoutInflater.Factory2) mPrivateFactoryField.get(inflater);
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Called by the factory wrappers on whatever view they return; a null view passes the
     * instanceof check below and gets no listener.
     */
    public static void beforeViewReturn(final View view) {
        Logger.v(TAG_SCROLL, ViewUtils.dumpViewInfo(view));

        // ListView 滚动时通知 WrapperLayoutManager
        if (view instanceof AbsListView) {
            final AbsListView listView = (AbsListView) view;
            // The listener fires for scrolls anywhere in that view tree, not only in this list,
            // and reports this listView to WrapperLayoutManager each time.
            listView.getViewTreeObserver().addOnScrollChangedListener(
                    new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            WrapperLayoutManager.getInstance().onListViewScroll(listView);
                        }
                    }
            );
        }
    }


    /**
     * Builds the view in the context the inflater passed to the factory, which carries the tag's
     * theme and a clone's context; the three-argument createView would use the wrapped inflater's
     * own context. Before API 29 that context is set in the inflater's constructor arguments for
     * the call, as LayoutInflater itself does.
     */
    static View createView(LayoutInflater inflater, Context context, String name, String prefix, AttributeSet attrs)
            throws ClassNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return inflater.createView(context, name, prefix, attrs);
        }
        // mConstructorArgs is the array the inflater passes to view constructors, with the Context
        // at index 0. The finally block restores it even when createView throws, such as the
        // ClassNotFoundException raised while probing prefixes, so the next view gets the
        // inflater's own context again.
        Object[] args = ReflectUtils.getField(LayoutInflater.class, inflater, "mConstructorArgs");
        Object lastContext = args[0];
        args[0] = context;
        try {
            return inflater.createView(name, prefix, attrs);
        } finally {
            args[0] = lastContext;
        }
    }

    /**
     * Factory2 decorator installed on the wrapped inflater: it asks the delegate first, builds
     * framework views itself when the delegate yields null, and passes the result through
     * beforeViewReturn. checkFactory always gives it mInflater for createView.
     */
    public static class WrapperFactory2 implements LayoutInflater.Factory2 {
        public Factory2 mFactory2;
        public LayoutInflater mInflater;

        public WrapperFactory2(Factory2 factory2) {
            mFactory2 = factory2;
        }

        public WrapperFactory2(Factory2 factory2, LayoutInflater inflater) {
            mFactory2 = factory2;
            mInflater = inflater;
        }

        public WrapperFactory2(LayoutInflater inflater) {
            mInflater = inflater;
        }

        /**
         * Called for tags that have a parent view; the three-argument overload below shares the
         * same fallback.
         */
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            Logger.d(TAG_FACTORY, "Factory2.onCreateView2(" + name + ")");
            View view = null;

            if (mFactory2 != null) {
                view = mFactory2.onCreateView(parent, name, context, attrs);
            }

            // Fallback when there is no delegate or it declined. For "TextView",
            // android.view.TextView throws ClassNotFoundException, android.widget.TextView loads
            // and the loop stops; dotted names are loaded as given. If nothing loads, null is
            // returned and LayoutInflater goes on to its own creation steps.
            if (view == null) {
                try {
                    if (-1 == name.indexOf('.')) {
                        for (String prefix : sClassPrefixList) {
                            try {
                                view = createView(mInflater, context, name, prefix, attrs);
                                if (view != null) {
                                    break;
                                }
                            } catch (ClassNotFoundException e) {
                                // 继续尝试下一个前缀
                            }
                        }
                    } else {
                        view = createView(mInflater, context, name, null, attrs);
                    }

                } catch (Throwable e) {
                    if (!(e instanceof ClassNotFoundException)) {
                        Logger.w(TAG_FACTORY, e.getMessage());
                    }
                }
            }

            beforeViewReturn(view);
            return view;
        }

        /**
         * Same flow as the four-argument overload, for calls that carry no parent.
         */
        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            Logger.v(TAG_FACTORY, "Factory2.onCreateView(" + name + ")");
            View view = null;

            if (mFactory2 != null) {
                view = mFactory2.onCreateView(name, context, attrs);
            }

            if (view == null) {
                try {
                    if (-1 == name.indexOf('.')) {
                        for (String prefix : sClassPrefixList) {
                            try {
                                view = createView(mInflater, context, name, prefix, attrs);
                                if (view != null) {
                                    break;
                                }
                            } catch (ClassNotFoundException e) {
                                // 继续尝试下一个前缀
                            }
                        }
                    } else {
                        view = createView(mInflater, context, name, null, attrs);
                    }

                } catch (Throwable e) {
                    if (!(e instanceof ClassNotFoundException)) {
                        Logger.w(TAG_FACTORY, e.getMessage());
                    }
                }
            }

            beforeViewReturn(view);
            return view;
        }

    }

    /**
     * Same delegate-then-prefix-lookup flow as WrapperFactory2, for inflaters that carry only a
     * plain Factory; checkFactory installs it only when mInflater has no Factory2.
     */
    public static class WrapperFactory implements LayoutInflater.Factory {
        public Factory mFactory;
        public LayoutInflater mInflater;

        public WrapperFactory(LayoutInflater inflater) {
            mInflater = inflater;
        }

        public WrapperFactory(Factory factory) {
            this.mFactory = factory;
        }

        public WrapperFactory(Factory factory, LayoutInflater inflater) {
            this.mFactory = factory;
            mInflater = inflater;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            Logger.v(TAG_FACTORY, "Factory.onCreateView(" + name + ")");
            View view = null;

            if (mFactory != null) {
                view = mFactory.onCreateView(name, context, attrs);
            }

            // A null delegate, as with the inflater-only constructor, goes straight to prefix
            // probing.
            if (view == null) {
                try {
                    if (-1 == name.indexOf('.')) {
                        for (String prefix : sClassPrefixList) {
                            try {
                                view = createView(mInflater, context, name, prefix, attrs);
                                if (view != null) {
                                    break;
                                }
                            } catch (ClassNotFoundException e) {
                                // 继续尝试下一个前缀
                            }
                        }
                    } else {
                        view = createView(mInflater, context, name, null, attrs);
                    }

                } catch (Throwable e) {
                    if (!(e instanceof ClassNotFoundException)) {
                        Logger.w(TAG_FACTORY, e.getMessage());
                    }
                }
            }

            beforeViewReturn(view);
            return view;
        }
    }
}
