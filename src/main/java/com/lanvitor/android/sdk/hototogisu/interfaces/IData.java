package com.lanvitor.android.sdk.hototogisu.interfaces;

/**
 * A record written as one CSV row: its own declared fields, sorted by name, are the columns.
 */
public interface IData {
}
