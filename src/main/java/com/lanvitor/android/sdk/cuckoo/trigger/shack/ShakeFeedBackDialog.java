/*
 * A dialog with no title and three text buttons, feedback, close and cancel, each routed to one
 * caller-supplied FeedBackInterface. Feedback and close call that interface's own methods. Cancel,
 * like any back press or outside tap, reaches the same object through its OnCancelListener side.
 * The overridden dismiss and cancel swallow any exception from the base Dialog, so callers can
 * close the dialog at any time without guarding the call.
 */
package com.lanvitor.android.sdk.cuckoo.trigger.shack;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvitor.android.sdk.cuckoo.R;

public final class ShakeFeedBackDialog extends Dialog {
    public ShakeFeedBackDialog(@NonNull Context context, @NonNull final FeedBackInterface feedBackInterface) {
        // Passing true makes the dialog cancelable, and passing feedBackInterface registers it as
        // the cancel listener from the start.
        super(context, true, feedBackInterface);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_feed_back_dialog);
        final TextView tvFeedBack = (TextView) findViewById(R.id.tv_feedBack);
        final TextView tvClose = (TextView) findViewById(R.id.tv_close);
        final TextView tvCancel = (TextView) findViewById(R.id.tv_Cancel);
        tvFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback button is disabled before the callback, so a second tap cannot call
                // onFeedBack again while this dialog lives. Nothing in this class turns it back
                // on.
                tvFeedBack.setClickable(false);
                feedBackInterface.onFeedBack(ShakeFeedBackDialog.this);
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBackInterface.onClose(ShakeFeedBackDialog.this);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the overridden cancel below, so a failure is swallowed and the
                // interface's onCancel still fires on success.
                cancel();
            }
        });
        setOnCancelListener(feedBackInterface);
    }

    @Override
    public void dismiss() {
        // Any exception from the base dismiss is dropped, so closing an already-gone dialog does
        // not crash the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Extending OnCancelListener lets one object receive all three ways the dialog can end.
     */
    public interface FeedBackInterface extends DialogInterface.OnCancelListener{
        void onFeedBack(DialogInterface dialog);
        void onClose(DialogInterface dialog);
    }
}
