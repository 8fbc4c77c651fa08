/*
 * Process-wide singleton that relays a "close this flow and land on a target page" request across
 * Activities. The caller sets the target, closeTarget and extra through the chained setters, then
 * calls startFinishProcess. Each Activity that resumes next calls onResume, which lets an
 * OnRouteListener take over or finishes that Activity until the target class is reached.
 * finishRoute then clears the shared fields.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * 实现用户设置彻底结束某个流程, 并进入下一个流程
 */
public final class BackStackHelper {


    public static final BackStackHelper INSTANCE = new BackStackHelper();

    /**
     * Shared relay state; a null mTarget means no relay is active, and onResume then does nothing.
     */
    public Class<? extends Activity> mFrom;
    public Class<? extends Activity> mTarget;
    public boolean mCloseTarget;
    public Bundle mExtra;

    /**
     * 结束前一个流程和后一个流程的跳转接力
     */
    public static void finishRoute() {
        getInstance().mFrom = null;
        getInstance().mTarget = null;
        getInstance().mCloseTarget = false;
        getInstance().mExtra = null;
    }

    public static BackStackHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 这个方法必须被第二个流程的所有 Activity 的 onResume() 方法正确调用
     *
     * @param activity 第二个流程的所有 Activity 的 onResume() 方法
     */
    public static void onResume(Activity activity) {

        if (getInstance().mTarget == null) {
            return;
        }

        boolean pathRouted = false;

        if (activity instanceof OnRouteListener) {
            pathRouted = ((OnRouteListener) activity).onRoute(
                    getInstance().mFrom
                    , getInstance().mTarget
                    , getInstance().mCloseTarget
                    , getInstance().mExtra
            );
        }

        // A listener that returns true ends the relay at once and stays open. Otherwise each
        // non-target Activity finishes without animation as it resumes, unwinding the stack. For a
        // stack A(target), B, C: C finishes, B resumes and finishes, then A resumes, matches by
        // exact class and ends the relay, finishing itself only if closeTarget was set.
        if (pathRouted) {
            finishRoute();
        } else if (getInstance().mTarget != activity.getClass()) {
            //当前路由未跳转，并且未到达目标页面，则关闭目标页面
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } else {
            //到达目标页面，结束流程接力
            if (getInstance().mCloseTarget) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
            finishRoute();
        }

    }

    /**
     * 开始结束当前的流程
     *
     * @param from 前一个流程的最后一个页面
     */
    public void startFinishProcess(Activity from) {
        // Stores the class before finishing so listeners can see where the relay began. The target
        // must be set before the next Activity resumes, or onResume ignores the relay.
        this.mFrom = from.getClass();
        from.finish();
    }

    /**
     * Chainable setter, like closeTarget and extra; the values stay in the singleton until
     * finishRoute.
     */
    public BackStackHelper target(Class<? extends Activity> target) {
        this.mTarget = target;
        return this;
    }

    /**
     * @param close 流程最后，是否关闭指定的页面。true：关闭，重新启动；false：聚焦，回到该页面。默认false
     */
    public BackStackHelper closeTarget(boolean close) {
        this.mCloseTarget = close;
        return this;
    }

    public BackStackHelper extra(Bundle extra) {
        this.mExtra = extra;
        return this;
    }

    public interface OnRouteListener {

        /**
         * @param from        前一个流程的最后一个页面
         * @param target      流程的最后一个页面
         * @param closeTarget 关闭流程的最后一个页面
         * @return true 完成流程接力, false 继续流程接力
         */
        boolean onRoute(Class<? extends Activity> from, Class<? extends Activity> target, boolean closeTarget, Bundle extra);
    }

}
