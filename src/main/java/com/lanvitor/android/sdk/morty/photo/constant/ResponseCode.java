package com.lanvitor.android.sdk.morty.photo.constant;

/**
 * The "code" of the replies the morty handlers (photo, clipboard, contact) give their callers.
 */
public final class ResponseCode {
    public static final int SUCCESS = 0;
    public static final int MISSING_PARAMETER = 1;
    public static final int INVALID_PARAMETER_FORMAT = 2;
    public static final int NO_EXIST_ERROR = 3;
    public static final int SYSTEM_ERROR = 4;
    public static final int NO_PERMISSION = 5;
    public static final int REQUEST_FAILED = 6;
    public static final int NO_PROTOCOL_ERROR = 7;
}
