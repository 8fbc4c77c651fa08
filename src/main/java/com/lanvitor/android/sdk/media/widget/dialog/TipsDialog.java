/*
 * A dialog whose layout, theme and window size come from its caller.
 */
package com.lanvitor.android.sdk.media.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * A dialog of the given layout, style and size.
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context, int width, int height, int layout, int style) {
        super(context, style);
        setContentView(layout);
        // The size is applied to the window after the content is set; width and height may be
        // pixels or LayoutParams constants such as MATCH_PARENT.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
    }
}
