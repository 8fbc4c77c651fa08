/*
 * Receives page console messages; the boolean mirrors WebChromeClient's handled result.
 */
package com.lanvitor.android.jarvis.webview.core.widget.webview.listener;

import android.webkit.ConsoleMessage;

public interface ConsoleMessageListener {
    boolean onConsoleMessage(ConsoleMessage consoleMessage);
}
