/*
 * Binds one row of a page-history list to a PageHistoryData item. The nested ViewHolder looks up
 * every child view once in its constructor, and setData then hides all three type frames (H5, RN,
 * native) and reveals the one whose type check the item passes. Inside that frame it shows a
 * collapsed or expanded panel chosen by isOpen, and for H5 an online or offline variant chosen by
 * isOffline. Taps on the open and close icons do not change the item; they report the requested
 * state and row position through an OnStateChangeCallback set by the owner. The row background
 * follows isMatch, and an animation runs while isSelected is true.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.pagehistory;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitor.android.sdk.jarvis.debug.tool.R;

/**
 * Holds no state of its own; it only contains the nested ViewHolder.
 */
public class PageHistoryItemViewState {

    /**
     * One instance serves one row view and is reused for many items, so setData has to reset every
     * visibility it may have changed during an earlier bind.
     */
    public static class ViewHolder {
        /**
         * Assigned through setStateChangeCallback or directly, since it is public. While it is
         * null, icon taps are ignored.
         */
        public OnStateChangeCallback mStateChangeCallback;

        public View mRoot;

        /**
         * The H5 frame holds three alternative panels: collapsed, expanded online and expanded
         * offline. Only the offline panel has branch and version fields.
         */
        public FrameLayout mFlH5;
        public LinearLayout mLlH5Close;
        public TextView mTvH5CloseModuleName;
        public ImageView mIvH5CloseOpen;
        public TextView mTvH5CloseJumpTime;
        public LinearLayout mLlH5OpenOnline;
        public TextView mTvH5OpenOnlineModuleName;
        public TextView mTvH5OpenOnlineJumpTime;
        public TextView mTvH5OpenOnlineLocation;
        public ImageView mIvH5OpenOnlineClose;
        public LinearLayout mLlH5OpenOffline;
        public TextView mTvH5OpenOfflineModuleName;
        public TextView mTvH5OpenOfflineJumpTime;
        public TextView mTvH5OpenOfflineBranch;
        public TextView mTvH5OpenOfflineVersion;
        public TextView mTvH5OpenOfflineLocation;
        public ImageView mIvH5OpenOfflineClose;

        /**
         * The RN frame has a collapsed panel and an expanded panel. Branch, router, version and
         * param appear only in the expanded one.
         */
        public FrameLayout mFlRN;
        public LinearLayout mLlRNClose;
        public TextView mTvRNCloseModuleName;
        public ImageView mIvRNCloseOpen;
        public TextView mTvRNCloseJumpTime;
        public LinearLayout mLlRNOpen;
        public TextView mTvRNOpenModuleName;
        public TextView mTvRNOpenJumpTime;
        public TextView mTvRNOpenBranch;
        public TextView mTvRNOpenRouter;
        public TextView mTvRNOpenVersion;
        public TextView mTvRNOpenParam;
        public ImageView mIvRNOpenClose;

        /**
         * The native frame has only a collapsed panel and no open or close icon, so native rows
         * cannot be toggled from this holder.
         */
        public FrameLayout mFlNative;
        public LinearLayout mLlNativeClose;
        public TextView mLlNativeCloseModuleName;
        public TextView mTvNativeCloseDrumTime;

        /**
         * The root must be inflated from a layout that contains all of these ids. If findViewById
         * returns null for any of them, setData throws a NullPointerException the first time it
         * touches that field.
         */
        public ViewHolder(View root) {
            mRoot = root;
            mFlH5 = (FrameLayout) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_fl_h5);
            mLlH5Close = (LinearLayout) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_ll_h5_close);
            mTvH5CloseModuleName = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_h5_close_module_name);
            mIvH5CloseOpen = (ImageView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_h5_close_operate_open);
            mTvH5CloseJumpTime = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_h5_close_drum_time);
            mLlH5OpenOnline = (LinearLayout) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_ll_h5_open_online);
            mTvH5OpenOnlineModuleName = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_h5_open_online_module_name);
            mTvH5OpenOnlineJumpTime = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_h5_open_online_drum_time);
            mTvH5OpenOnlineLocation = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_h5_open_online_location);
            mIvH5OpenOnlineClose = (ImageView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_h5_open_online_operate_close);
            mLlH5OpenOffline = (LinearLayout) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_ll_h5_open_offline);
            mTvH5OpenOfflineModuleName = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_h5_open_offline_module_name);
            mTvH5OpenOfflineJumpTime = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_h5_open_offline_drum_time);
            mTvH5OpenOfflineBranch = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_h5_open_offline_branch);
            mTvH5OpenOfflineVersion = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_h5_open_offline_version);
            mTvH5OpenOfflineLocation = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_h5_open_offline_location);
            mIvH5OpenOfflineClose = (ImageView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_h5_open_offline_operate_close);

            mFlRN = (FrameLayout) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_fl_rn);
            mLlRNClose = (LinearLayout) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_ll_rn_close);
            mTvRNCloseModuleName = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_rn_close_module_name);
            mIvRNCloseOpen = (ImageView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_rn_close_operate_open);
            mTvRNCloseJumpTime = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_rn_close_drum_time);
            mLlRNOpen = (LinearLayout) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_ll_rn_open);
            mTvRNOpenModuleName = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_rn_open_module_name);
            mTvRNOpenJumpTime = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_rn_open_drum_time);
            mTvRNOpenBranch = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_rn_open_branch);
            mTvRNOpenRouter = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_rn_open_router);
            mTvRNOpenVersion = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_rn_open_version);
            mTvRNOpenParam = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_rn_open_param);
            mIvRNOpenClose = (ImageView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_rn_open_operate_close);

            mFlNative = (FrameLayout) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_fl_native);
            mLlNativeClose = (LinearLayout) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_ll_native_close);
            mLlNativeCloseModuleName = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_native_close_module_name);
            mTvNativeCloseDrumTime = (TextView) root.findViewById(R.id.jarvis_debug_tool_page_history_list_view_item_tv_native_close_drum_time);
        }

        /**
         * The position is captured by the click listeners built below, so taps report this value
         * until the next setData call.
         */
        public void setData(final PageHistoryData.Item item, final int position) {
            // Hides all three frames first because the view is recycled. For example, a row that
            // showed an RN item and is then bound to an H5 item would otherwise show both frames.
            mFlH5.setVisibility(View.GONE);
            mFlRN.setVisibility(View.GONE);
            mFlNative.setVisibility(View.GONE);

            if (item instanceof PageHistoryData.ItemH5) {
                PageHistoryData.ItemH5 h5 = (PageHistoryData.ItemH5) item;

                mFlH5.setVisibility(View.VISIBLE);
                // Resets the inner panels for the same reason before the branch below makes
                // exactly one of them visible.
                mLlH5Close.setVisibility(View.GONE);
                mLlH5OpenOffline.setVisibility(View.GONE);
                mLlH5OpenOnline.setVisibility(View.GONE);
                // Example: with isOpen true and isOffline false, the online panel shows module
                // name, jump time and location URL. The branch and version fields are left
                // untouched because they exist only on the offline panel.
                if (h5.isOpen) {
                    if (h5.isOffline) {
                        mLlH5OpenOffline.setVisibility(View.VISIBLE);
                        mTvH5OpenOfflineModuleName.setText(h5.moduleName);
                        mTvH5OpenOfflineJumpTime.setText(h5.jumpTime);
                        mTvH5OpenOfflineBranch.setText(h5.branch);
                        mTvH5OpenOfflineVersion.setText(h5.version);
                        mTvH5OpenOfflineLocation.setText(h5.locationUrl);
                    } else {
                        mLlH5OpenOnline.setVisibility(View.VISIBLE);
                        mTvH5OpenOnlineModuleName.setText(h5.moduleName);
                        mTvH5OpenOnlineJumpTime.setText(h5.jumpTime);
                        mTvH5OpenOnlineLocation.setText(h5.locationUrl);
                    }
                } else {
                    // A collapsed H5 row shows only the module name and jump time, plus the open
                    // icon.
                    mLlH5Close.setVisibility(View.VISIBLE);
                    mTvH5CloseModuleName.setText(h5.moduleName);
                    mTvH5CloseJumpTime.setText(h5.jumpTime);
                }
            }
            if (item instanceof PageHistoryData.ItemRN) {
                PageHistoryData.ItemRN rn = (PageHistoryData.ItemRN) item;
                mFlRN.setVisibility(View.VISIBLE);
                mLlRNClose.setVisibility(View.GONE);
                mLlRNOpen.setVisibility(View.GONE);
                // Reads isOpen through the base item reference. This is the same object as rn, so
                // the result does not differ from reading rn.isOpen.
                if (item.isOpen) {
                    mLlRNOpen.setVisibility(View.VISIBLE);
                    mTvRNOpenModuleName.setText(rn.moduleName);
                    mTvRNOpenJumpTime.setText(rn.jumpTime);
                    mTvRNOpenBranch.setText(rn.branch);
                    mTvRNOpenRouter.setText(rn.router);
                    mTvRNOpenVersion.setText(rn.version);
                    mTvRNOpenParam.setText(rn.param);
                } else {
                    mLlRNClose.setVisibility(View.VISIBLE);
                    mTvRNCloseModuleName.setText(rn.moduleName);
                    mTvRNCloseJumpTime.setText(rn.jumpTime);
                }
            }
            if (item instanceof PageHistoryData.ItemNative) {
                PageHistoryData.ItemNative nativeItem = (PageHistoryData.ItemNative) item;
                mFlNative.setVisibility(View.VISIBLE);
                // The collapsed panel is set visible on every bind because it is the only panel
                // the native frame has.
                mLlNativeClose.setVisibility(View.VISIBLE);
                mLlNativeCloseModuleName.setText(nativeItem.moduleName);
                mTvNativeCloseDrumTime.setText(nativeItem.jumpTime);
            }

            // Both listeners are rebuilt on each bind so they capture the current position. The
            // callback field is read at tap time, so a callback set after setData still receives
            // taps.
            View.OnClickListener openClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStateChangeCallback != null) {
                        // true means the user asked to expand this row. The holder neither updates
                        // the item nor redraws, so the owner must change the data and bind the row
                        // again.
                        mStateChangeCallback.onStateChanged(true, position);
                    }
                }
            };
            View.OnClickListener closeClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStateChangeCallback != null) {
                        mStateChangeCallback.onStateChanged(false, position);
                    }
                }
            };
            // Listeners are attached to the icons of every type on each bind. Icons inside frames
            // or panels set to GONE are not shown and cannot be tapped, so only the visible row's
            // icons act.
            mIvRNCloseOpen.setOnClickListener(openClick);
            mIvH5CloseOpen.setOnClickListener(openClick);

            // Close icons exist on the expanded RN panel and both expanded H5 panels. All three
            // report false for the same position.
            mIvRNOpenClose.setOnClickListener(closeClick);
            mIvH5OpenOnlineClose.setOnClickListener(closeClick);
            mIvH5OpenOfflineClose.setOnClickListener(closeClick);

            // When isMatch is true the row gets the FFDCDC color resource, and otherwise the
            // TRANSFORM one. The background is set on every bind, so a recycled row never keeps
            // the previous item's highlight.
            int backgroundResId = item.isMatch ? R.color.jarvis_debug_color_FFDCDC : R.color.jarvis_debug_color_TRANSFORM;
            mRoot.setBackgroundResource(backgroundResId);

            // The animation is loaded from R.anim.alpha and restarted each time a selected item is
            // bound.
            if (item.isSelected) {
                Animation animation = AnimationUtils.loadAnimation(mRoot.getContext(), R.anim.alpha);
                mRoot.startAnimation(animation);
            } else {
                // Clears any running animation so a recycled row does not keep animating for an
                // item that is not selected.
                mRoot.clearAnimation();
            }
        }

        /**
         * Replaces any earlier callback. Passing null turns off tap reporting without removing the
         * listeners.
         */
        public void setStateChangeCallback(OnStateChangeCallback callback) {
            mStateChangeCallback = callback;
        }

        /**
         * isOpen is the state the user asked for, true for expand and false for collapse. position
         * is the value last passed to setData for this holder.
         */
        public interface OnStateChangeCallback {
            void onStateChanged(boolean isOpen, int position);
        }
    }
}
