/*
 * Builds and shows the shake feedback dialog from a Builder that holds title, content and button
 * settings. The constructor inflates the layout and then calls bindViews, which styles the title
 * and content from their ItemBean settings and fills a button list. Tapping a button URL-decodes
 * its action, passes it through resolveUrl to add a default scheme when one is missing, opens it
 * with Router and then calls the cancel listener. cancel and dismiss swallow any exception from
 * the base Dialog.
 */
package com.lanvitor.android.library.shake;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvitor.android.library.R;
import com.lanvitor.android.library.ShakeCenter;
import com.lanvitor.android.router.core.Router;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 摇一摇反馈自定义弹窗
 */
public final class ShakeFeedBackDialog extends Dialog {

    /**
     * Read in bindViews; when null, the layout keeps its own texts and the list gets no adapter.
     */
    public Builder builder;
    /**
     * [\w+.-] matches word characters, plus signs, dots and hyphens. The pattern is therefore a
     * non-empty scheme name followed by "://".
     */
    public String schemePattern = "([\\w+.-]+://)";

    /**
     * The dialog is made cancelable and the given listener is used for cancellation.
     */
    public ShakeFeedBackDialog(@NonNull Context context, DialogInterface.OnCancelListener cancelListener, Builder builder) {
        super(context, true, cancelListener);
        // Android needs window features requested before content is set, so this call must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_feed_back_dialog_new);
        this.builder = builder;
        // Must run after setContentView, because findViewById only finds views once the layout is
        // inflated.
        bindViews(context, cancelListener);
        setOnCancelListener(cancelListener);
    }

    /**
     * Lets the anonymous click listener reach resolveUrl on the outer dialog.
     */
    public static String applyScheme(ShakeFeedBackDialog dialog, String inputUrl) {
        return dialog.resolveUrl(inputUrl);
    }

    public static ShakeFeedBackDialog newInstance(@NonNull Context context, Builder builder, DialogInterface.OnCancelListener cancelListener){
        return new ShakeFeedBackDialog(context, cancelListener, builder);
    }

    /**
     * The pattern is compiled again on each call, so changing schemePattern takes effect on the
     * next call.
     */
    public final String resolveUrl(String inputUrl) {
        Pattern pattern = Pattern.compile(schemePattern);
        Matcher matcher = pattern.matcher(inputUrl);
        if (matcher.find() && matcher.start() == 0) {
            // 以正则起始为scheme
            return inputUrl;
        }
        // 没有scheme
        if (ShakeCenter.getInstance().getExtraInfo() == null || TextUtils.isEmpty(ShakeCenter.getInstance().getExtraInfo().getScheme())) {
            // With no configured scheme the input is returned unchanged, so the result may still
            // lack a scheme.
            return inputUrl;
        }
        return ShakeCenter.getInstance().getExtraInfo().getScheme() + "://" + inputUrl;
    }

    public final void bindViews(@NonNull Context context, final DialogInterface.OnCancelListener cancelListener) {
        TextView title = this.findViewById(R.id.title);
        TextView content = this.findViewById(R.id.content);
        final ListView btnList = this.findViewById(R.id.btn_list);

        // Without a builder, none of the views are changed.
        if (this.builder != null) {
            ItemBean titleConfig = Builder.getTitleConfig(this.builder);
            ItemBean contentConfig = Builder.getContentConfig(this.builder);
            List<ItemBean> items = Builder.getItems(this.builder);

            if (titleConfig != null) {
                title.setText(TextUtils.isEmpty(titleConfig.getText()) ? "摇一摇反馈问题" : titleConfig.getText());
                // Font size falls back to 16, which setTextSize reads as sp.
                title.setTextSize(titleConfig.getFontSize() == null ? 16 : titleConfig.getFontSize());
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // a bad color here fails the constructor.
                title.setTextColor(TextUtils.isEmpty(titleConfig.getColor()) ? Color.parseColor("#1A1A1A") : Color.parseColor(titleConfig.getColor()));
                title.getPaint().setFakeBoldText(titleConfig.isBold());
            }

            if (contentConfig != null) {
                content.setText(TextUtils.isEmpty(contentConfig.getText()) ? "帮助中心有各类解答，您也可以从设置页面进入" : contentConfig.getText());
                content.setTextSize(contentConfig.getFontSize() == null ? 14 : contentConfig.getFontSize());
                content.setTextColor(TextUtils.isEmpty(contentConfig.getColor()) ? Color.parseColor("#1A1A1A") : Color.parseColor(contentConfig.getColor()));
                content.getPaint().setFakeBoldText(contentConfig.isBold());
            }

            // A null or empty list leaves the ListView without an adapter or click handling.
            if (items != null && !items.isEmpty()) {
                ListBtnAdapter adapter = new ListBtnAdapter(context);
                adapter.addAll(items);
                btnList.setAdapter(adapter);
                final Context finalContext = context;
                btnList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String action = adapter.getItem(position).getAction();
                        if (!TextUtils.isEmpty(action)) {
                            try {
                                // Decoding failures are ignored and the raw action is routed
                                // instead.
                                action = URLDecoder.decode(action, "UTF-8");
                            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                // ignored
                            }
                            Router.start(finalContext, ShakeFeedBackDialog.applyScheme(ShakeFeedBackDialog.this, action));
                        }
                        // This runs for every tap, even one with an empty action; the listener is
                        // called directly, not through cancel(), so the dialog closes only if the
                        // listener does so.
                        if (cancelListener != null) {
                            cancelListener.onCancel(ShakeFeedBackDialog.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Any exception from the base cancel is swallowed, so callers never see it.
     */
    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Like cancel, any exception from the base dismiss is swallowed.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e){
            // ignored
        }
    }

    public static class Builder {
        public ItemBean titleConfig;
        public ItemBean contentConfig;
        public List<ItemBean> items;

        public Builder setTitleConfig(ItemBean titleConfig) {
            this.titleConfig = titleConfig;
            return this;
        }

        public Builder setContentConfig(ItemBean contentConfig) {
            this.contentConfig = contentConfig;
            return this;
        }

        /**
         * Stores the given list reference and replaces any earlier one instead of appending to it.
         */
        public Builder addItems(List<ItemBean> items) {
            this.items = items;
            return this;
        }

        public ShakeFeedBackDialog create(@NonNull Context context, DialogInterface.OnCancelListener cancelListener) {
            return ShakeFeedBackDialog.newInstance(context, this, cancelListener);
        }

        public static ItemBean getTitleConfig(Builder builder) {
            return builder.titleConfig;
        }

        public static ItemBean getContentConfig(Builder builder) {
            return builder.contentConfig;
        }

        /**
         * Returns a raw List; bindViews assigns it to List<ItemBean> through an unchecked
         * conversion.
         */
        public static List getItems(Builder builder) {
            return builder.items;
        }
    }
}
