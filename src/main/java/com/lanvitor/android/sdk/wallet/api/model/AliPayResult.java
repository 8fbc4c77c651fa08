/*
 * Parses Alipay's pay result text into its three fields. An empty input, or a part that doesn't
 * match key={value}, leaves the matching fields null.
 */
package com.lanvitor.android.sdk.wallet.api.model;

import android.text.TextUtils;

/** Alipay's pay result text: "resultStatus={9000};memo={...};result={...}". */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // For "resultStatus={9000};memo={}", the first part gives key "resultStatus" and value
        // "9000", and the second sets memo to "". A value containing ";" is split apart, and its
        // pieces are skipped, and unknown keys are ignored.
        for (String part : rawResult.split(";")) {
            int open = part.indexOf("={");
            if (open < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, open);
            String value = part.substring(open + 2, part.length() - 1);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
