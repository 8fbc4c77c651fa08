package com.lanvitor.android.sdk.pureshare.action;

import com.lanvitor.android.sdk.pureshare.ShareCarViewContainer;
import com.lanvitor.android.sdk.pureshare.model.Operation;

/**
 * Runs the panel entry the user chose.
 */
public interface IShareClickListener {
    void onShareClick(ShareCarViewContainer container, Operation operation);
}
