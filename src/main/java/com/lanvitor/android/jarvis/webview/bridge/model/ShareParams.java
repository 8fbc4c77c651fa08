package com.lanvitor.android.jarvis.webview.bridge.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * H5ShareBridge 的参数，分享内容由 shareBridge 事件向 H5 取得
 */
@Keep
public final class ShareParams implements Serializable {
}
