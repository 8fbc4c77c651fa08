/*
 * Masks a password field by showing every character of the source as the first character of a
 * chosen symbol string. The length of the source is kept, so the cursor and selection positions
 * still match the real text.
 */
package com.lanvitor.android.sdk.wallet.widgets.gridpasswordview;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * 自定义密码符号实现类<p/>
 * 可以修改默认掩盖符号
 */
public class CustomPasswordTransformationMethod extends PasswordTransformationMethod {

    /** 掩盖符号 */
    public String transformation;

    public CustomPasswordTransformationMethod(String transformation){
        this.transformation = transformation;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new PasswordCharSequence(source);
    }

    /**
     * Reads the source only for its length; every index maps to the same symbol.
     */
    public class PasswordCharSequence implements CharSequence{

        public CharSequence mSource;

        public PasswordCharSequence(CharSequence source) {
            mSource = source; // Store char sequence
        }
        @Override
        public char charAt(int index) {
            // Ignores the index; for example, with the transformation "*", the source "abc" shows
            // as "***".
            return transformation.charAt(0);
        }

        @Override
        public int length() {
            return mSource.length(); // Return default
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // One mask symbol is returned per char in the range.
            StringBuilder masked = new StringBuilder();
            for (int i = start; i < end; i++) {
                masked.append(charAt(i));
            }
            return masked.toString();
        }
    }
}
