/*
 * Converts and formats money amounts between yuan and cents. format renders two decimals with
 * thousands separators. toCent parses a yuan string or double into whole cents, rounding on the
 * third decimal. toString renders cents as a plain yuan string without separators.
 */
package com.lanvitor.android.sdk.wallet.utils;

import java.text.DecimalFormat;

/**
 * 一些简易的金额工具类
 */
public final class MoneyUtil {

    /**
     * Creating an instance throws; every member is static.
     */
    public MoneyUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * 格式化成带千分位、保留两位小数的字符串, 比如 1231.0332 返回1,231.03
     *
     * @param money 该类型应该由元来计算
     */
    public static String format(double money) {
        // DecimalFormat rounds HALF_EVEN by default, so 0.125 formats as "0.12".
        DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
        return df.format(money);
    }

    /**
     * 格式化成带千分位、保留两位小数的元, 比如 123123 返回1,231.23
     *
     * @param money 单位：分
     */
    public static String format(long money) {
        DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
        return df.format((money / 100.0));
    }

    /**
     * 金额 元 转分 转换丢弃精度
     *
     * @param moneyString 以字符串形式描述的金额元
     */
    public static long toCent(String moneyString) {
        long moneyCent = 0;
        if (moneyString == null || moneyString.length() == 0) {
            return moneyCent;
        }
        int c = 100;

        // Traced examples: "12.3" has one decimal, so c is 10 and 123 times 10 gives 1230. "12"
        // has no dot and keeps c at 100, giving 1200. "12.345" sees '5' as its third decimal,
        // rounds up and parses "1234", giving 1235.
        int i = moneyString.indexOf('.');
        if (i >= 0) {
            int len = moneyString.length() - i - 1;

            boolean roundUp = false;
            switch (len) {
                case 0:    // 123.
                    break;
                case 1:
                    c = 10;
                    break;
                case 2:
                    c = 1;
                    break;
                default:    // 123.xxxx
                    roundUp = moneyString.charAt(i + 3) >= '5';    // 舍入处理
                    moneyString = moneyString.substring(0, i + 3);
                    c = 1;
                    break;
            }

            moneyString = moneyString.replace(".", "");
            // Input of just "." leaves nothing to parse and returns 0.
            if (moneyString.length() == 0) {
                return moneyCent;
            }

            moneyCent = roundUp ? 1 : 0;
        }

        try {
            moneyCent += Long.parseLong(moneyString) * c;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            moneyCent = 0;
        }

        return moneyCent;
    }

    /**
     * 用分描述的金额转换成用元描述的金额
     *
     * @param amount 分
     */
    public static String toString(long amount) {
        // For example, 12305 gives y 123 and f 5, so the result is "123.05".
        long y = amount / 100;
        long f = amount % 100;

        return y + "." + ((f < 10) ? "0" + f : f);
    }

    public static String toString(double amount) {
        return toString(toCent(amount));
    }

    public static long toCent(double amount) {
        // Scales to thousandths and truncates, then rounds half up on the third decimal. For
        // example, 0.125 gives 125, then 12 plus 1 gives 13 cents.
        long cent = (long) (amount * 1e3);
        return cent / 10 + ((cent % 10 >= 5) ? 1 : 0);
    }
}
