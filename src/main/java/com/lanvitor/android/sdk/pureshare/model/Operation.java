package com.lanvitor.android.sdk.pureshare.model;

import com.lanvitor.android.sdk.pureshare.OperationClickImpWrap;
import com.lanvitor.android.sdk.pureshare.PureShareSDK;

/**
 * One entry of the share panel and what a click on it runs.
 */
public class Operation {
    public final ShareOperationType type;
    public final CharSequence name;
    /** Set for the entries registered through PureShareSDK.registerExtraAction. */
    public final PureShareSDK.ExtraAction extraAction;
    public final OperationClickImpWrap clickImp;

    public Operation(ShareOperationType type, CharSequence name, PureShareSDK.ExtraAction extraAction, OperationClickImpWrap clickImp) {
        this.type = type;
        this.name = name;
        this.extraAction = extraAction;
        this.clickImp = clickImp;
    }

    public void onClick() {
        clickImp.onClick(this);
    }
}
