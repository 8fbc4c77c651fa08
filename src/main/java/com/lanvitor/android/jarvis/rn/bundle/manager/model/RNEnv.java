/*
 * Three deployment environments, each carrying its lowercase string; parseRNEnv maps that string
 * back to the constant.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager.model;

public enum RNEnv {
    DEV("dev"), PREPUB("prepub"), PROD("prod");

    public String value;

    RNEnv(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static RNEnv parseRNEnv(String value) {

        // Matching is exact and case-sensitive, so "Prod" throws IllegalStateException, and a null
        // value throws NullPointerException from the switch.
        switch (value) {
            case "dev":
                return DEV;
            case "prepub":
                return PREPUB;
            case "prod":
                return PROD;
            default:
                throw new IllegalStateException("Unexpected value: " + value);
        }

    }
}
