/*
 * A Serializable record of one media file. It holds the original path, an optional compressed
 * path, online paths and thumbnails, size, duration, and text fields. The builder fills the source
 * fields; processing later sets compressPath, onlinePath, introduce and audioText through setters.
 * getFinalPath and isVideo decide which file to hand on and how to treat it.
 */
package com.lanvitor.android.sdk.media.core.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One picked, taken or browsed media file: its local file, its compressed copy and its uploaded
 * address.
 */
public class MediaEntity implements Serializable {

    /**
     * One of the MimeType values. isVideo uses it only when mimeType is empty.
     */
    public int fileType;
    public String mimeType;
    public String localPath;
    /**
     * Set by processMedia when compression is on; null or empty means getFinalPath falls back to
     * localPath.
     */
    public String compressPath;
    public String onlinePath;
    public String localThumbnailPath;
    public String onlineThumbnailPath;
    /**
     * CameraActivity sets this to the file length in bytes.
     */
    public long size;
    public long duration;
    public String introduce;
    public String audioText;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getFileType() {
        return fileType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    /** The file to hand on: the compressed copy when there is one, else the local file. */
    public String getFinalPath() {
        // For example, compressPath null and localPath "/a.jpg" gives "/a.jpg". An empty-string
        // compressPath is treated the same as null.
        return TextUtils.isEmpty(compressPath) ? localPath : compressPath;
    }

    public String getOnlinePath() {
        return onlinePath;
    }

    public void setOnlinePath(String onlinePath) {
        this.onlinePath = onlinePath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public String getOnlineThumbnailPath() {
        return onlineThumbnailPath;
    }

    public long getDuration() {
        return duration;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setAudioText(String audioText) {
        this.audioText = audioText;
    }

    public boolean isVideo() {
        // For example, mimeType "video/mp4" gives true and "image/jpeg" gives false. With no
        // mimeType, fileType 2 (ofVideo) gives true.
        return TextUtils.isEmpty(mimeType) ? fileType == MimeType.ofVideo() : mimeType.startsWith("video");
    }

    public static class Builder {
        /**
         * Each setter writes straight into this one entity, and build returns it as is. Calling
         * the builder again after build changes the entity already returned.
         */
        final MediaEntity entity = new MediaEntity();

        public Builder fileType(int fileType) {
            entity.fileType = fileType;
            return this;
        }

        public Builder mimeType(String mimeType) {
            entity.mimeType = mimeType;
            return this;
        }

        public Builder localPath(String localPath) {
            entity.localPath = localPath;
            return this;
        }

        public Builder onlinePath(String onlinePath) {
            entity.onlinePath = onlinePath;
            return this;
        }

        public Builder size(long size) {
            entity.size = size;
            return this;
        }

        public Builder duration(long duration) {
            entity.duration = duration;
            return this;
        }

        public MediaEntity build() {
            return entity;
        }
    }
}
