/*
 * Pop window whose content view is supplied by its Builder and handed to BasePopWindow through
 * createView. Builder accepts either a ready view or a layout resource, and inflates the resource
 * at create time against the window's parent.
 */
package com.lanvitor.android.jarvis.webview.bridge.widget.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import unnamed.BasePopWindow;

public class BottomSheetPopWindow extends BasePopWindow {

    private View contentView;

    public BottomSheetPopWindow(Context context) {
        super(context);
    }

    private void setView(View view) {
        contentView = view;
    }

    /**
     * Returns the view set through the Builder, or null when the Builder was given neither a view
     * nor a layout.
     */
    @Override
    public View createView() {
        return contentView;
    }

    public static class Builder {
        private Context context;
        private View contentView;
        private int contentLayoutRes;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setContentView(@LayoutRes int layoutRes) {
            contentLayoutRes = layoutRes;
            return this;
        }

        public BottomSheetPopWindow create() {
            BottomSheetPopWindow popWindow = new BottomSheetPopWindow(context);
            // A nonzero layout resource takes precedence over a view set directly, if both were
            // given.
            if (contentLayoutRes != 0) {
                contentView = LayoutInflater.from(context).inflate(contentLayoutRes, popWindow.getParent(), false);
            }
            popWindow.setView(contentView);
            return popWindow;
        }

        public BottomSheetPopWindow show() {
            BottomSheetPopWindow popWindow = create();
            popWindow.show();
            return popWindow;
        }
    }
}
