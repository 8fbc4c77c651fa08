package com.lanvitor.android.sdk.pureshare.open.model;

/**
 * Server data of a mini program share (no field is read yet).
 */
public class MiniProgramData {
}
