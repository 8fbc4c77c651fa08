package com.lanvitor.android.sdk.pureshare.open.model;

/**
 * Server switch of one panel entry (no field is read yet).
 */
public class ControlModel {
}
