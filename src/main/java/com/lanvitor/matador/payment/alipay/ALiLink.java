/*
 * A contract of three no-argument void hooks: sendReq, onReq and onResp.
 */
package com.lanvitor.matador.payment.alipay;

public interface ALiLink {
    void sendReq();

    void onReq();

    void onResp();

}
