/*
 * Bottom sheet built on a title-less Dialog. The first show builds the content through createView,
 * places it in a FrameLayout and sets the window to the bottom at full width; every show then
 * displays the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 底部弹出的窗口，内容由 createView 提供
 */
public abstract class BasePopWindow {
    public final Dialog dialog;
    public final FrameLayout parent;

    public BasePopWindow(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        parent = new FrameLayout(context);
    }

    public abstract View createView();

    public ViewGroup getParent() {
        return parent;
    }

    public void show() {
        // An empty parent means this is the first show, so createView runs once and later calls
        // reuse its view.
        if (parent.getChildCount() == 0) {
            parent.addView(createView());
            dialog.setContentView(parent);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
