package com.lanvitor.android.sdk.sdkbase;

/**
 * The host app's build flavour; each SDK picks its servers and logging by it.
 */
public enum BuildType {
    DEV, TEST, PRE, PROD;

    public interface Selector<T> {
        T onBuildTypeDev();

        T onBuildTypeTest();

        T onBuildTypePre();

        T onBuildTypeProd();
    }

    public <T> T select(Selector<T> selector) {
        switch (this) {
            case DEV:
                return selector.onBuildTypeDev();
            case TEST:
                return selector.onBuildTypeTest();
            case PRE:
                return selector.onBuildTypePre();
            default:
                return selector.onBuildTypeProd();
        }
    }
}
