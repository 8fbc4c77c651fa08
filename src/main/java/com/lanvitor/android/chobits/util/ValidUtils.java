/*
 * Checks a 17-character code with a weighted checksum. Each character is mapped to a number
 * through charValues and multiplied by the weight for its 1-based position. The sum mod 11 must
 * then match the ninth character, where 'X' stands for 10. Both lookup tables are static maps that
 * the static initializer fills once.
 */
package com.lanvitor.android.chobits.util;

import java.util.HashMap;
import java.util.Map;

public class ValidUtils {

    /**
     * Keyed by 1-based character position. Position 9 has weight 0, so the check character itself
     * adds nothing to the sum it is checked against.
     */
    public static Map<Integer, Integer> weights = new HashMap<Integer, Integer>();
    public static Map<Character, Integer> charValues = new HashMap<Character, Integer>();
    static {
        weights.put(1, 8);
        weights.put(2, 7);
        weights.put(3, 6);
        weights.put(4, 5);
        weights.put(5, 4);
        weights.put(6, 3);
        weights.put(7, 2);
        weights.put(8, 10);
        weights.put(9, 0);
        weights.put(10, 9);
        weights.put(11, 8);
        weights.put(12, 7);
        weights.put(13, 6);
        weights.put(14, 5);
        weights.put(15, 4);
        weights.put(16, 3);
        weights.put(17, 2);

        charValues.put('0', 0);
        charValues.put('1', 1);
        charValues.put('2', 2);
        charValues.put('3', 3);
        charValues.put('4', 4);
        charValues.put('5', 5);
        charValues.put('6', 6);
        charValues.put('7', 7);
        charValues.put('8', 8);
        charValues.put('9', 9);
        charValues.put('A', 1);
        charValues.put('B', 2);
        charValues.put('C', 3);
        charValues.put('D', 4);
        charValues.put('E', 5);
        charValues.put('F', 6);
        charValues.put('G', 7);
        charValues.put('H', 8);
        charValues.put('J', 1);
        charValues.put('K', 2);
        charValues.put('M', 4);
        charValues.put('L', 3);
        charValues.put('N', 5);
        charValues.put('P', 7);
        charValues.put('R', 9);
        charValues.put('S', 2);
        charValues.put('T', 3);
        charValues.put('U', 4);
        charValues.put('V', 5);
        charValues.put('W', 6);
        charValues.put('X', 7);
        charValues.put('Y', 8);
        charValues.put('Z', 9);
    }

    public static boolean checkVIN(String src) {
        if (src == null)
            return false;
        // Uppercasing first lets lowercase input match the uppercase keys, and it also catches
        // lowercase 'i' and 'o' in the check below.
        src = src.toUpperCase();

        if (src.indexOf("O") >= 0 || src.indexOf("I") >= 0)
            return false;

        boolean result = false;

        if (src.length() != 17)
            result = false;
        else {
            char[] codes = src.toCharArray();
            int sum = 0;
            for (int i = 0; i < codes.length; i++) {
                if (!charValues.containsKey(codes[i])) return false; // e.g. 'Q', or a symbol
                sum += charValues.get(codes[i])
                        * weights.get(i + 1);
            }
            // the 9th character is the check digit of the weighted sum mod 11
            int remainder = sum % 11;

            // Example: a sum of 351 gives 351 % 11 = 10, so index 8 must be 'X'. A sum of 200
            // gives 2, so index 8 must be the digit '2'.
            if (remainder == 10) {

                result = codes[8] == 'X' ? true : false;

            } else {

                // Only a digit is accepted here, even though letters also map to values from 0 to
                // 9.
                result = (codes[8] >= '0' && codes[8] <= '9'
                        && remainder == charValues.get(codes[8])) ? true : false;

            }
        }

        if (!src.equals("") && src.length() != 17) {
            result = false;
        }
        return result;
    }
}
