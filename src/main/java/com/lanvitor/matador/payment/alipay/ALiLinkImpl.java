/*
 * Sets up two handlers for a subclass to use. Construction starts a background HandlerThread named
 * ALI_PAY whose looper backs workHandler, while uiHandler runs on the main looper and calls onResp
 * for every message it receives, whatever its what value. The three hooks are empty here, so a
 * call to any of them does nothing.
 */
package com.lanvitor.matador.payment.alipay;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public class ALiLinkImpl implements ALiLink {
    public HandlerThread workHandlerThread;
    public Handler workHandler;
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            onResp();
        }
    };

    public ALiLinkImpl() {
        workHandlerThread = new HandlerThread("ALI_PAY");
        // start() must come before getLooper(): while the thread is not alive getLooper returns
        // null, and the work Handler would have no looper.
        workHandlerThread.start();
        workHandler = new Handler(workHandlerThread.getLooper());
    }

    @Override
    public void sendReq() {

    }

    @Override
    public void onReq() {

    }

    @Override
    public void onResp() {

    }
}
