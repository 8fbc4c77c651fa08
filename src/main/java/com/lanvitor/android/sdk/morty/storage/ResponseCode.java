package com.lanvitor.android.sdk.morty.storage;

/**
 * The "code" of the replies Storage gives its callers.
 */
public final class ResponseCode {
    public static final int SUCCESS = 0;
    public static final int MISSING_PARAMETER = 1;
    public static final int INVALID_PARAMETER_FORMAT = 2;
    public static final int NO_EXIST_ERROR = 3;
    public static final int SYSTEM_ERROR = 4;
}
