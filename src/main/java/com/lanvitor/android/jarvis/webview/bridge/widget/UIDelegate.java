/*
 * Shows a bottom sheet menu for a web view fragment, with share items in the upper row and "more"
 * items in the lower row. onShowMoreLayout and onShowShareLayout store their lists, then both call
 * showMenu. On its first call, showMenu builds the pop window, two adapters and their click
 * listeners, and on every call it refills the adapters and shows the sheet. Lower-row clicks go
 * through performMenuAction, and upper-row clicks go to the listener held by the last
 * ShareAdapterItem. Lists and the image loader stay stored between calls, so a later share call
 * reuses the more list set earlier.
 */
package com.lanvitor.android.jarvis.webview.bridge.widget;

import android.view.View;
import android.widget.ImageView;

import com.lanvitor.android.jarvis.webview.bridge.model.MenuItem;
import com.lanvitor.android.jarvis.webview.bridge.model.ShareAdapterItem;
import com.lanvitor.android.jarvis.webview.bridge.widget.popwindow.BottomMoreSheetPopWindow;
import com.lanvitor.android.jarvis.webview.bridge.widget.popwindow.MoreMenuAdapter;
import com.lanvitor.android.jarvis.webview.bridge.widget.popwindow.OnItemClickListener;
import com.lanvitor.android.jarvis.webview.connectors.BridgeProcessor;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UIDelegate {

    private MoreMenuAdapter moreAdapter, shareAdapter;
    private JarvisWebviewFragment fragment;
    private BottomMoreSheetPopWindow popWindow;
    private LoadImageListener imageLoader;

    private List<MenuItem> moreMenuItems, shareMenuItems;
    private ShareAdapterItem shareItem;

    public UIDelegate(JarvisWebviewFragment jarvisWebviewFragment) {
        fragment = jarvisWebviewFragment;
    }

    //默认刷新按钮
    private List<MenuItem> buildDefaultMenu() {
        if (fragment.getJarvisWebviewConfig() != null) {
            List<MenuItem> defMenu = new ArrayList<>();
            // The reserved id 32767 marks the built-in refresh entry, and performMenuAction checks
            // for the same value to reload instead of calling the page. Without a config this
            // returns null, and showMenu then leaves the lower row with whatever it held before.
            defMenu.add(new MenuItem(32767, "刷新", fragment.getJarvisWebviewConfig().getRefreshIcon()));
            return defMenu;
        }
        return null;
    }

    //点击事件
    private void performMenuAction(int menu_id) {
        if (menu_id == 32767) {
            //默认刷新按钮
            fragment.reload();
        } else {
            //点击菜单按钮item
            Map<String, Object> map = new HashMap<>();
            map.put("id", menu_id);
            // Any other id goes to the page as {"id": id}, so tapping an item with id 3 sends
            // {"id": 3}. A position outside the list gives -1 from getMenuId, which is sent the
            // same way.
            BridgeProcessor.getInstance().sendBridge(fragment.getWebView(), "moreActionBridge", map);
        }
        LogUtil.instance().d("Click MoreItem: moreActionBridge  id:" + menu_id);
    }

    //弹窗展示整个菜单布局
    private void showMenu() {
        // The window, adapters and listeners are created once and reused by every later call,
        // which only swaps the data.
        if (popWindow == null) {
            //create adapters
            moreAdapter = new MoreMenuAdapter(fragment.getActivity());
            shareAdapter = new MoreMenuAdapter(fragment.getActivity());
            //create popWindow to show menu
            popWindow = new BottomMoreSheetPopWindow.Builder(fragment.getActivity())
                    .setDownAdapter(moreAdapter)
                    .setUpAdapter(shareAdapter)
                    .create();
            //set Item-Listener
            //更多
            moreAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    int menu_id = moreAdapter.getMenuId(position);
                    performMenuAction(menu_id);
                    //dismiss
                    popWindow.dismiss();
                }
            });
            //分享
            shareAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A negative position is the value a holder reports when it is no longer
                    // bound. The item is looked up in shareItem's own list, whose order matches
                    // the copy given to shareAdapter.
                    if (shareItem == null || position < 0) return;
                    OnShareItemClickListener listener = shareItem.getListener();
                    if (listener == null) return;
                    listener.onItemClick(shareItem.getShareItemList().get(position), position);
                    //dismiss
                    popWindow.dismiss();
                }
            });
        }

        // Only the lower adapter gets the image loader, so upper-row items show just resource
        // icons.
        if (imageLoader != null)
            moreAdapter.setLoadImageListener(imageLoader);

        // A null list skips the update, leaving the adapter with its previous contents.
        if (moreMenuItems != null)
            moreAdapter.setDatas(moreMenuItems);

        if (shareMenuItems != null)
            shareAdapter.setDatas(shareMenuItems);

        popWindow.show();
    }

    //more
    public void onShowMoreLayout(List<MenuItem> list, LoadImageListener imgLoader) {
        moreMenuItems = list;
        imageLoader = imgLoader;
        showMenu();
    }

    //share
    public void onShowShareLayout(ShareAdapterItem adapterItem) {
        // adapterItem must not be null, as its list is read at once.
        shareMenuItems = adapterItem.getShareItemList();
        //当第一个接口不调用的时候，取默认刷新数据
        if (moreMenuItems == null || moreMenuItems.size() <= 0) {
            moreMenuItems = buildDefaultMenu();
        }
        shareItem = adapterItem;
        showMenu();
    }

    //图片加载方式
    public interface LoadImageListener {
        void loadImage(ImageView view, String url);
    }

}
