package com.lanvitor.android.sdk.dataupload.upload.utils;

/**
 * Joins values with a delimiter between a prefix and a suffix, e.g. ("|", "", ";") on a, b gives
 * "a|b;".
 */
public final class StringJoiner {

    public final java.util.StringJoiner mJoiner;

    public StringJoiner(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
        mJoiner = new java.util.StringJoiner(delimiter, prefix, suffix);
    }

    public StringJoiner add(CharSequence value) {
        mJoiner.add(value);
        return this;
    }

    @Override
    public String toString() {
        return mJoiner.toString();
    }
}
