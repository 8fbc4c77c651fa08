/*
 * Shows a native two-button alert dialog built from the page's title, message and button labels,
 * and reports which button the user pressed back to the page through the bridge callback. The
 * negative button answers with action 0 and the positive button with action 1. Each answer is sent
 * before the dialog is dismissed, and nothing is sent if the fragment has no activity.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.other;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.bridge.model.AlertBridgeItem;
import com.lanvitor.android.jarvis.webview.bridge.model.AlertBridgeResultItem;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;

public class AlertBridge extends JarvisWebviewJsBridge<AlertBridgeItem,AlertBridgeResultItem> {

    @Override
    public void onTriggered(final JarvisWebviewFragment fragment, String method, AlertBridgeItem params, final JsToNativeCallBack<AlertBridgeResultItem> back) {
        final FragmentActivity fragmentActivity = fragment.getActivity();
        // A detached fragment has no activity to host the dialog, so the call is dropped without
        // answering the page.
        if (fragmentActivity==null){
            return;
        }
        new AlertDialog.Builder(fragmentActivity).setTitle(params.getTitle()).setMessage(params.getMessage()).setNegativeButton(params.getCancel(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertBridgeResultItem datalItem = new AlertBridgeResultItem();
                // Action 0 marks the negative button, whose label comes from getCancel.
                datalItem.setAction(0);
                back.callBack(datalItem);
                dialog.dismiss();
            }
        }).setPositiveButton(params.getOther(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertBridgeResultItem datalItem = new AlertBridgeResultItem();
                // Action 1 marks the positive button, whose label comes from getOther.
                datalItem.setAction(1);
                back.callBack(datalItem);
                dialog.dismiss();
            }
        }).show();
    }

    @NonNull
    @Override
    public String nameOfBridge() {
        // The name a page uses to invoke this bridge.
        return "AlertBridge";
    }
}
