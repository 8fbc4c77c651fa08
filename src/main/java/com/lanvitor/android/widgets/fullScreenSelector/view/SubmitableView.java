package com.lanvitor.android.widgets.fullScreenSelector.view;

import android.view.View;

/**
 * A selector view hosted by the popup windows: they show its view, tell it when it is shown or
 * hidden, and ask it to submit.
 */
public interface SubmitableView {
    View getView();

    boolean isCanSubmit();

    void submit();

    void onShow();

    void onHide();
}
