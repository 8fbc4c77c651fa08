/*
 * Shows a full-width popup below an anchor view and keeps its own isShow flag for toggling.
 * Because the window is not focusable, a key listener on the content view catches the back key.
 * Above API N the popup sizes itself from the anchor's bottom to the bottom of the visible area,
 * and a global layout listener resizes it when that area changes. dismiss clears the flag and
 * removes that listener.
 */
package com.lanvitor.android.jarvis.webview.navigation.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.lanvitor.android.jarvis.webview.navigation.util.StatusBarUtil;

public class SelectPopWindow extends PopupWindow implements View.OnKeyListener {

    public boolean isShow = false;

    private View layoutRoot;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public SelectPopWindow(View contentView) {
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // With the window not focusable, the back key reaches onKey only through the content view,
        // which is made focusable in touch mode below.
        setFocusable(false);
        setOutsideTouchable(true);

        contentView.setOnKeyListener(this);       //退出键监听器
        contentView.setFocusable(false);
        contentView.setFocusableInTouchMode(true);
    }

    public boolean isShow() {
        return isShow;
    }

    public void hide() {
        dismiss();
        isShow = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShow = false;
        removeLayoutListener();
    }

    /**
     * The observer comes from the stored root, so the listener is removed from the same view tree
     * it was added to.
     */
    private void removeLayoutListener() {
        if (layoutListener != null) {
            layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
            layoutRoot = null;
        }
    }

    public void toggle(View anchor) {
        // The flag, not isShowing(), decides the direction, so it must stay in step; dismiss
        // resets it, including when the back key closes the popup.
        isShow = !isShow;
        if (isShow) {
            showAsDropDown(anchor);
        } else {
            dismiss();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {// 捕获back键，在展示状态时应该默认关闭
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Below API N the framework's own drop-down placement is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.showAsDropDown(anchor);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            // android 7.0 直接按锚点底部位置显示
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int anchorLoc = location[1] + anchor.getHeight();
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorLoc);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int anchorLoc = location[1] + anchor.getHeight();

            //弹窗高度 = 可见区域高度 + 状态栏高度 - 锚点底部位置
            Rect rect = new Rect();
            anchor.getRootView().getWindowVisibleDisplayFrame(rect);
            // e.g. a visible frame from 63 to 1920, a status bar of 63 and the anchor bottom at
            // 300 give 1857 + 63 - 300 = 1620 pixels.
            int popupHeight = rect.bottom - rect.top + StatusBarUtil.getStatusBarHeight(anchor.getContext()) - anchorLoc;

            setHeight(popupHeight);
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorLoc);

            //监听全局布局变化,动态改变popupWindow的Height
            removeLayoutListener();
            // A listener from an earlier show is removed first so repeated shows do not stack
            // listeners; the root is kept so dismiss can remove this one.
            layoutRoot = anchor.getRootView();
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    anchor.getRootView().getWindowVisibleDisplayFrame(rect);

                    int statusBarHeight = StatusBarUtil.getStatusBarHeight(anchor.getContext());
                    int screenHeight = rect.bottom - rect.top + statusBarHeight;
                    setHeight(screenHeight - anchorLoc);

                    // Moves and resizes the showing window to the full visible width and the
                    // recomputed height whenever the visible area changes.
                    update(0, anchorLoc, rect.right - rect.left, screenHeight - anchorLoc);
                }

            };
            layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        } else {
            super.showAsDropDown(anchor);
        }
    }

}
