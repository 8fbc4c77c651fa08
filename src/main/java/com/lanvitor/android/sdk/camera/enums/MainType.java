package com.lanvitor.android.sdk.camera.enums;

/** The camera screen's modes; each plugin belongs to one. */
public enum MainType {
    TYPE_TAKE_PICTURE, TYPE_TAKE_SCAN, TYPE_RECORD_VIDEO, TYPE_SCAN
}
