/*
 * Shows a PopupWindow near the top-right of an activity with a downsampled preview of the
 * screenshot and a list of the offered functions, and hides it after four seconds. A main-thread
 * Handler holds the pending auto-hide. dismiss clears it and drops the popup, so the next show
 * inflates a fresh layout, while a popup that is held but not showing is reused. Picking a row, or
 * tapping anywhere when there is one function, hides the popup first and then passes the image
 * path to that function's callback.
 */
package com.lanvitor.android.maze;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 处理截屏的弹窗
 */

public class ScreenShotHandleDialog {
    private PopupWindow popupWindow;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     *Convert from density-independent pixels to pixels
     */
    private static int dp2px(Context context, float dpValue) {
        return dpToPixels(context, dpValue);
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5, truncated to 28 px,
     * and 180 dp gives 495.5, truncated to 495 px.
     */
    private static int dpToPixels(Context cxt,float dp) {
        float scale = cxt.getResources().getDisplayMetrics().density;

        return (int)(dp * scale + 0.5f);
    }

    public void dismiss() {
        // Any pending auto-hide is cleared first, so it cannot fire against a popup shown later.
        handler.removeCallbacksAndMessages(null);
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            }catch (Exception ignore) {
            }
            // The reference is reset only when the popup was showing; a popup that exists but is
            // hidden is kept.
            popupWindow = null;
        }
    }

    public boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 这里处理显示UI
     *
     * @param activity 当前显示的activity是哪个
     * @param path     图片路径
     * @param functions 可选的处理项
     */
    public void show(final Activity activity, final String path, final List<MazeItem.Function> functions) {
        // Nothing is shown for a null or empty list or a null activity, and any earlier auto-hide
        // timer is left running.
        if (functions == null) {
            return;
        }
        if (functions.size() == 0) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (this.popupWindow == null) {
            View parentView = View.inflate(activity, R.layout.layout_screen_handler, null);
            // 1.创建popupWindow对象,
            this.popupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        View parentView = this.popupWindow.getContentView();
        ImageView imageView = (ImageView) parentView.findViewById(R.id.iv_screenshot);

        ListView listView = (ListView) parentView.findViewById(R.id.ll_bottom);

        final ScreenShotBottomAdapter adapter = new ScreenShotBottomAdapter(activity);
        adapter.addAll(functions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The function is read before dismiss and its callback runs afterwards, so the
                // popup is already gone when the callback starts.
                final MazeItem.Function function = adapter.getItem(position);
                dismiss();
                final MazeItem.ItemCallBack itemCallBack = function.getItemCallBack();
                if (itemCallBack != null) {
                    itemCallBack.onItemClick(path);
                }
            }
        });

        //只有一项时，点击整个弹窗即触发该项
        if (functions.size() == 1) {
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    MazeItem.ItemCallBack itemCallBack = functions.get(0).getItemCallBack();
                    if (itemCallBack != null) {
                        itemCallBack.onItemClick(path);
                    }
                }
            });
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes at about a tenth of each side. The decoder may round this to a power of two such
        // as 8, which makes a 1080x2340 shot about 135x292. RGB_565 uses 2 bytes per pixel.
        opts.inSampleSize = 10;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitMBitmap = BitmapUtils.getBitMBitmap(path, opts);
        //将图片显示到popupWindow上
        imageView.setImageBitmap(bitMBitmap);

        final View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            // Posting defers showing until the decor view's queue runs, and the finishing check
            // skips an activity that is closing. The offsets are 10 dp from the right edge and 180
            // dp from the top.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    // 3.显示popupWindow
                    if (!activity.isFinishing()) {
                        try {
                            popupWindow.showAtLocation(decorView, Gravity.TOP | Gravity.RIGHT,
                                    dp2px(activity, 10), dp2px(activity, 180));
                        } catch (Exception e) {
                            Log.e("ScreenShotHandleDialog", "显示错误:" + e.getMessage());
                        }
                    }
                }
            });
        }
        //延迟4s收起
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 4000 ms after show unless a dismiss or a later show clears it first.
                dismiss();
            }
        }, 4000L);
    }
}
