/*
 * A mutable option object that the picker, camera and browser screens read. Each setter stores one
 * value and returns this, so calls can be chained. BaseActivity.onCreate copies most fields when a
 * screen opens, so changes made after that point don't reach the open screen. processMedia reads
 * enableCompress and enableUpload, and CameraActivity reads fileType and videoSecond. start
 * doesn't pass this object along; the screen gets its settings from SCPicker.with().
 */
package com.lanvitor.android.sdk.media.core;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.lanvitor.android.sdk.media.SCPicker;
import com.lanvitor.android.sdk.media.core.listener.ImageLoader;
import com.lanvitor.android.sdk.media.core.listener.OnPickerListener;
import com.lanvitor.android.sdk.media.core.model.MediaEntity;
import com.lanvitor.android.sdk.media.core.model.MimeType;

import java.util.ArrayList;
import java.util.List;

/**
 * What the next picker, camera or browser screen does, set by chained calls on SCPicker.with()
 * and read by the screen when it opens.
 */
public class PhoenixOption {

    /**
     * One of the MimeType values. CameraActivity records video only when this is exactly
     * ofVideo(); ofAll() takes a picture.
     */
    public int fileType = MimeType.ofAll();
    public int maxPictureNumber = 9;
    public int maxVideoNumber = 1;
    /**
     * Seconds. Zero, the default, means the camera gets no duration limit.
     */
    public int videoSecond;
    /**
     * When true, processMedia compresses each picture (not videos) before handing it on.
     */
    public boolean enableCompress;
    /**
     * When true, processMedia uploads each file synchronously after any compression.
     */
    public boolean enableUpload;
    public boolean openClickSound = true;
    public boolean enableDelete;
    public boolean enableDownload;
    public boolean enableIntroduce;
    public int currentIndex;
    /**
     * Copied into BaseActivity.browseOrientation.
     */
    public int browseOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Starts empty. BaseActivity takes this same list object as its mediaList.
     */
    public List<MediaEntity> pickedMediaList = new ArrayList<>();
    public OnPickerListener onPickerListener;
    public ImageLoader imageLoader;
    public AudioTransformer audioTransformer;

    public PhoenixOption fileType(int fileType) {
        this.fileType = fileType;
        return this;
    }

    public PhoenixOption maxPictureNumber(int maxPictureNumber) {
        this.maxPictureNumber = maxPictureNumber;
        return this;
    }

    public PhoenixOption maxVideoNumber(int maxVideoNumber) {
        this.maxVideoNumber = maxVideoNumber;
        return this;
    }

    public PhoenixOption videoSecond(int videoSecond) {
        this.videoSecond = videoSecond;
        return this;
    }

    public PhoenixOption enableCompress(boolean enableCompress) {
        this.enableCompress = enableCompress;
        return this;
    }

    public PhoenixOption enableUpload(boolean enableUpload) {
        this.enableUpload = enableUpload;
        return this;
    }

    public PhoenixOption openClickSound(boolean openClickSound) {
        this.openClickSound = openClickSound;
        return this;
    }

    public PhoenixOption enableDelete(boolean enableDelete) {
        this.enableDelete = enableDelete;
        return this;
    }

    public PhoenixOption enableDownload(boolean enableDownload) {
        this.enableDownload = enableDownload;
        return this;
    }

    /** The files the browser shows, and the page it opens on. */
    public PhoenixOption pickedMediaList(List<MediaEntity> pickedMediaList, int currentIndex) {
        this.pickedMediaList = pickedMediaList;
        this.currentIndex = currentIndex;
        return this;
    }

    public PhoenixOption onPickerListener(OnPickerListener onPickerListener) {
        this.onPickerListener = onPickerListener;
        return this;
    }

    public PhoenixOption imageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public PhoenixOption audioTransformer(AudioTransformer audioTransformer) {
        this.audioTransformer = audioTransformer;
        return this;
    }

    public AudioTransformer getAudioTransformer() {
        return audioTransformer;
    }

    /** Opens the screen of the type (1 picker, 2 camera, 3 browser) with this option. */
    public void start(Context context, int type) {
        // A new SCPicker is created for every start.
        new SCPicker().start(context, type);
    }

    /** The speech-to-text server (host) and the user's token for it. */
    public static class AudioTransformer {
        public final String host;
        public final String userToken;

        public AudioTransformer(String host, String userToken) {
            this.host = host;
            this.userToken = userToken;
        }

        public String getHost() {
            return host;
        }

        public String getUserToken() {
            return userToken;
        }
    }
}
