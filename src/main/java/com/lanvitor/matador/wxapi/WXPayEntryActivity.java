/*
 * Inherits all of WXEntryActivity's request and response handling unchanged.
 */
package com.lanvitor.matador.wxapi;

public class WXPayEntryActivity extends WXEntryActivity {
}
