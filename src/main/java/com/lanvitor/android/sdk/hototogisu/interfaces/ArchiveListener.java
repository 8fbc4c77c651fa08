package com.lanvitor.android.sdk.hototogisu.interfaces;

public interface ArchiveListener {
    /**
     * @param zipPath the zip holding the archived logs
     */
    void archiveFinished(String zipPath);
}
