/*
 * Wraps a BottomSheetPopWindow whose content has two horizontal RecyclerView rows and a cancel
 * button. Builder collects an up adapter and a down adapter. create runs the constructor, which
 * inflates the layout and wraps it in the sheet, and then attaches the adapters. A row whose
 * adapter is null is hidden for the life of the window, because adapters are set only once. show
 * scrolls both rows back to their start before showing the sheet, and both dismiss and the cancel
 * button close it.
 */
package com.lanvitor.android.jarvis.webview.bridge.widget.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitor.android.jarvis.webview.R;

public final class BottomMoreSheetPopWindow {

    private BottomSheetPopWindow sheet;
    private Context context;
    private RecyclerView upRecycler, downRecycler;

    private BottomMoreSheetPopWindow(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {

        // The view is inflated with no parent and then handed whole to the inner sheet as its
        // content.
        View popView = LayoutInflater.from(context).inflate(R.layout.jarvis_webview_bottomsheet_more, null);

        upRecycler = (RecyclerView) popView.findViewById(R.id.recy_up);
        downRecycler = (RecyclerView) popView.findViewById(R.id.recy_down);
        TextView tv = (TextView) popView.findViewById(R.id.tv_btn_cancel);

        //按钮排布
        upRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        downRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        //初始化recyclerview
        upRecycler.setHasFixedSize(true);
        downRecycler.setHasFixedSize(true);
        // Each row gets its own decoration instance built by createItemDecoration.
        upRecycler.addItemDecoration(createItemDecoration());
        downRecycler.addItemDecoration(createItemDecoration());

        //创建菜单弹窗
        sheet = new BottomSheetPopWindow.Builder(context).setContentView(popView).create();
        //设置cancel按钮
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @NonNull
    private RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            // The base unit is 2dp converted to pixels, for example 6px at density 3. The first
            // item then gets 24dp on the left and 10dp on the right, and the last item gets the
            // mirror of that. Items between get 10dp on each side, and every item gets 16dp above
            // and 24dp below. A single item matches the first branch.
            private int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    context.getResources().getDisplayMetrics());

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                if (parent.getAdapter() == null) return;
                if (position == 0) {
                    outRect.left = spacing * 12;
                    outRect.right = spacing * 5;
                } else if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = spacing * 5;
                    outRect.right = spacing * 12;
                } else {
                    outRect.left = spacing * 5;
                    outRect.right = spacing * 5;
                }
                outRect.top = spacing * 8;
                outRect.bottom = spacing * 12;
            }
        };
    }

    public void dismiss() {
        sheet.dismiss();
    }

    /**
     * Rows hidden here are never made visible again, because this runs only from Builder.create.
     */
    private void setAdapters(RecyclerView.Adapter downAdapter, RecyclerView.Adapter upAdapter) {
        if (downAdapter != null) {
            downRecycler.setAdapter(downAdapter);
        } else {
            downRecycler.setVisibility(View.GONE);
        }
        if (upAdapter != null) {
            upRecycler.setAdapter(upAdapter);
        } else {
            upRecycler.setVisibility(View.GONE);
        }
    }

    public void show() {
        // Both rows start at their first item on each show, whatever scroll was left from the
        // previous one.
        downRecycler.scrollToPosition(0);
        upRecycler.scrollToPosition(0);
        sheet.show();
    }

    public static class Builder {
        RecyclerView.Adapter downAdapter, upAdapter;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDownAdapter(RecyclerView.Adapter adapter) {
            downAdapter = adapter;
            return this;
        }

        public Builder setUpAdapter(RecyclerView.Adapter adapter) {
            upAdapter = adapter;
            return this;
        }

        public BottomMoreSheetPopWindow create() {
            BottomMoreSheetPopWindow bottomMore = new BottomMoreSheetPopWindow(context);
            bottomMore.setAdapters(downAdapter, upAdapter);
            return bottomMore;
        }

        /**
         * Builds a new window on each call, so calling this twice gives two separate windows.
         */
        public BottomMoreSheetPopWindow show() {
            BottomMoreSheetPopWindow popWindow = create();
            popWindow.show();
            return popWindow;
        }
    }
}
