package com.lanvitor.android.sdk.pureshare.model;

/**
 * The mini program a SHARE_MINI_PROGRAM entry opens.
 */
public class MiniProgramModel {
    public String userName;
    public String path;
    public int miniprogramType;
}
