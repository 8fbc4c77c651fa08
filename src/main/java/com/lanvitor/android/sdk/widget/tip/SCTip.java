/*
 * Shows a text tip in a PopupWindow centred above a target view and reports its life through a
 * Callback. A Builder collects target, style, text, colour and callback, and with() makes a
 * TipView that builds the popup at once. show() places the popup or reports failure. Tapping the
 * tip sets touchedTip before dismissing, so the dismiss listener can tell onTooltipClose whether
 * the close came from the tip itself. withCallback must be set before show or any dismiss, since
 * builder.callback is called without a null check.
 */
package com.lanvitor.android.sdk.widget.tip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small tip shown next to a view; a touch, on it or beside it, closes it.
 */
public class SCTip {

    public enum Gravity {
        TOP
    }

    public interface Callback {
        void onTooltipShown(TipView tipView);

        void onTooltipHidden(TipView tipView);

        void onTooltipFailed(TipView tipView);

        void onTooltipClose(boolean fromUser, boolean containsTouch);
    }

    public static TipView with(Context context, Builder builder) {
        return new TipView(context, builder);
    }

    public static class Builder {
        View target;
        Gravity gravity;
        int styleId;
        String text;
        int textColor;
        Callback callback;

        public Builder withTarget(View target, Gravity gravity) {
            this.target = target;
            this.gravity = gravity;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder withTitleText(String text, int color) {
            this.text = text;
            this.textColor = color;
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Returns the same Builder, not a copy. Text, colour and style are read when the TipView
         * is made, but target and callback are read later, in show and on dismiss.
         */
        public Builder build() {
            return this;
        }
    }

    public static class TipView {
        final Builder builder;
        final PopupWindow popup;
        boolean touchedTip;

        TipView(Context context, Builder builder) {
            this.builder = builder;
            // The style gives the tip's background, padding and text size.
            TextView tip = new TextView(context, null, 0, builder.styleId);
            tip.setText(builder.text);
            tip.setTextColor(builder.textColor);
            popup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A touch outside the tip dismisses the popup too, reaching the dismiss listener with
            // touchedTip still false.
            popup.setOutsideTouchable(true);
            tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    touchedTip = true;
                    popup.dismiss();
                }
            });
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // fromUser is passed as true for tip taps and outside touches alike, and
                    // onTooltipClose comes before onTooltipHidden.
                    TipView.this.builder.callback.onTooltipClose(true, touchedTip);
                    TipView.this.builder.callback.onTooltipHidden(TipView.this);
                }
            });
        }

        public void show() {
            View target = builder.target;
            // A target not yet in a window can't anchor the tip.
            if (target.getWindowToken() == null) {
                // The popup is not shown and onTooltipShown is not called on this path.
                builder.callback.onTooltipFailed(this);
                return;
            }
            // Example: for a target 200 by 80 and a tip 120 by 40, x = (200 - 120) / 2 = 40 and y
            // = -80 - 40 = -120. The dropdown starts at the target's bottom-left, so y lifts the
            // tip past the target's height and then its own.
            View tip = popup.getContentView();
            // The offsets need the tip's natural size before it is first laid out, so it is
            // measured with no limits.
            tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Gravity.TOP: centred just above the target.
            popup.showAsDropDown(target, (target.getWidth() - tip.getMeasuredWidth()) / 2,
                    -target.getHeight() - tip.getMeasuredHeight());
            builder.callback.onTooltipShown(this);
        }
    }
}
