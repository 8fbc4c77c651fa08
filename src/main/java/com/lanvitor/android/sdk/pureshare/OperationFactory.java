/*
 * Builds a share entry named by its type, with no extra action and the given click wrapper.
 */
package com.lanvitor.android.sdk.pureshare;

import com.lanvitor.android.sdk.pureshare.model.Operation;
import com.lanvitor.android.sdk.pureshare.model.ShareOperationType;

public class OperationFactory {

    public static Operation createOperation(ShareOperationType type, OperationClickImpWrap clickImpWrap) {
        return new Operation(type, type.getName(), null, clickImpWrap);
    }
}
