package com.lanvitor.android.sdk.pureshare.api;

/**
 * Retrofit service of the share panel's server (no call is made yet).
 */
public interface ICannonApi {
}
