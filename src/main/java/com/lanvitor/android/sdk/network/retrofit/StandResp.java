package com.lanvitor.android.sdk.network.retrofit;

import com.lanvitor.fengche.fcnetwork.res.StandResponse;

/**
 * The standard answer of the app's servers: success, code, msg, data.
 */
public class StandResp<T> extends StandResponse<String, T> {
}
