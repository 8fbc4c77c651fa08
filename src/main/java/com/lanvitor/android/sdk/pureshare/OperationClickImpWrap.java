package com.lanvitor.android.sdk.pureshare;

import com.lanvitor.android.sdk.pureshare.action.IShareClickListener;
import com.lanvitor.android.sdk.pureshare.model.Operation;

/**
 * A click on a panel entry: an extra action runs itself and closes the panel if it handled the
 * click; a share entry goes to the click listener and closes the panel.
 */
public class OperationClickImpWrap {
    public final IShareClickListener mClickListener;
    public final ShareCarViewContainer mContainer;

    public OperationClickImpWrap(IShareClickListener clickListener, ShareCarViewContainer container) {
        mClickListener = clickListener;
        mContainer = container;
    }

    public void onClick(Operation operation) {
        if (operation.extraAction != null) {
            if (operation.extraAction.onClick(mContainer)) {
                mContainer.disMissWindow();
            }
            return;
        }
        mClickListener.onShareClick(mContainer, operation);
        mContainer.disMissWindow();
    }
}
