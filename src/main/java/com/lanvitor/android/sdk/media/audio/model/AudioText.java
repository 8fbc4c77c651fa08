/*
 * JSON shape of the speech-to-text answer; the text is in data.mediumtext.
 */
package com.lanvitor.android.sdk.media.audio.model;

/**
 * The speech-to-text server's answer: {data: {mediumtext}}.
 */
public class AudioText {

    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String mediumtext;

        public String getMediumtext() {
            return mediumtext;
        }
    }
}
