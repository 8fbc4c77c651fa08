/*
 * A lazily created singleton that holds, for each KeyBoardView type, a list of keys and a list of
 * rows. Both are built once in the constructor. The keyboard looks up its keys and its row layout
 * by the same type string. Each key list is made from a string with one character per key. The row
 * counts add up to the key count: province 10+10+10+7 = 37 characters, letters 10+10+9+7 = 36, and
 * date 3+3+3+1 = 10.
 */
package com.lanvitor.android.sdk.keyboard.model;

import android.content.Context;

import com.lanvitor.android.sdk.keyboard.widgit.KeyBoardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Key sets and row layouts of each keyboard type. Rows hold RowBean.column keys; delete and paste
 * sit in the space the last row leaves free.
 */
public class KeyboardManager {
    /**
     * Starts null and is set once by getInstance.
     */
    public static KeyboardManager INSTANCE;
    /**
     * Both maps use the same type keys, because put always fills the two maps together.
     */
    public final Map<String, List<KeyboardBean>> mKeyMap = new HashMap<>();
    public final Map<String, List<RowBean>> mRowMap = new HashMap<>();

    /**
     * Uses double-checked locking, so the lock is taken only while INSTANCE is still null. The
     * context is not used to build the maps.
     */
    public static KeyboardManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (KeyboardManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new KeyboardManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Every type is registered here, so a type not listed gets null from both getters.
     */
    private KeyboardManager() {
        //车牌省份
        put(KeyBoardView.PROVINCE_TYPE, keys("京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领警学港澳", "", 16),
                new RowBean(10), new RowBean(10), new RowBean(10), new RowBean(7, true, true));
        //车牌号：不含I、O
        put(KeyBoardView.NUM_LETTER_TYPE, keys("1234567890QWERTYUIOPASDFGHJKLZXCVBNM", "IO", 18), letterRows());
        //VIN：不含I、O、Q
        put(KeyBoardView.VIN_TYPE, keys("1234567890QWERTYUIOPASDFGHJKLZXCVBNM", "IOQ", 18), letterRows());
        // The ID-card pad has 11 keys: the digits 1 to 9, X, then 0.
        put(KeyBoardView.ID_CARD_TYPE, keys("123456789X0", "", 22),
                new RowBean(3), new RowBean(3), new RowBean(3), new RowBean(3));
        put(KeyBoardView.DATE_TYPE, keys("1234567890", "", 22),
                new RowBean(3), new RowBean(3), new RowBean(3), new RowBean(1, true, true));
    }

    /**
     * Letter-type layout shared by the plate-number and VIN keyboards; each call returns a new
     * array.
     */
    private static RowBean[] letterRows() {
        return new RowBean[]{new RowBean(10), new RowBean(10), new RowBean(9, true, true), new RowBean(7, false, true)};
    }

    private static List<KeyboardBean> keys(String texts, String unClickable, int textSize) {
        List<KeyboardBean> list = new ArrayList<>(texts.length());
        for (int i = 0; i < texts.length(); i++) {
            String text = texts.substring(i, i + 1);
            // contains matches a single character here, because text is always one character long.
            boolean off = unClickable.contains(text);
            list.add(new KeyboardBean(text, textSize, off, off));
        }
        return list;
    }

    private void put(String type, List<KeyboardBean> keys, RowBean... rows) {
        mKeyMap.put(type, keys);
        // Arrays.asList gives a fixed-size list backed by the rows array, so callers can't add or
        // remove rows.
        mRowMap.put(type, Arrays.asList(rows));
    }

    /**
     * Returns null for an unregistered type; the same holds for getKeyBoardRowValue.
     */
    public List<KeyboardBean> getKeyBoardValue(String type) {
        return mKeyMap.get(type);
    }

    public List<RowBean> getKeyBoardRowValue(String type) {
        return mRowMap.get(type);
    }
}
