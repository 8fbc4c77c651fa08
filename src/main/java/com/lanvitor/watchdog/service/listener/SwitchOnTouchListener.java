/*
 * Drags a view that sits in a WindowManager window and tells tap, drag and long press apart. On
 * down, a task is posted that calls performLongClick after one second unless the finger moves or
 * lifts sooner. onTouch returns true to consume moves and any up that follows a drag or long
 * press. As a result, the view's own click listener only runs for an up at exactly the down
 * position.
 */
package com.lanvitor.watchdog.service.listener;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class SwitchOnTouchListener implements View.OnTouchListener {

    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public View targetView;

    public float lastRawX;
    public float lastRawY;

    public LongPressTask longPressTask;
    public boolean longPressed;

    public float downRawX;
    public float downRawY;

    public SwitchOnTouchListener(View targetView, WindowManager windowManager) {
        this.targetView = targetView;
        this.windowManager = windowManager;
        // The view must already be added to a WindowManager, since its WindowManager.LayoutParams
        // are taken here and then edited in place on every move.
        this.layoutParams = (WindowManager.LayoutParams) targetView.getLayoutParams();
        this.longPressTask = new LongPressTask(targetView);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean noClick = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("tag", "-----down");
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                lastRawX = downRawX;
                lastRawY = downRawY;
                // The view's built-in long press is switched off, so only LongPressTask, with its
                // 1000 ms delay, reports long presses.
                targetView.setLongClickable(false);
                longPressed = false;
                targetView.postDelayed(longPressTask, 1000);
                break;
            case MotionEvent.ACTION_UP:
                Log.i("tag", "-----up");

                //如果按下的时间短于设置的长按的时间，则取消长按执行
                if (event.getEventTime() - event.getDownTime() < 1000) {
                    targetView.removeCallbacks(longPressTask);
                }
                //处理抬起的事件，
                // 如果是长按着抬起的，那么不执行点击；如果手指移动了也不执行点击
                noClick = longPressed || event.getRawX() != downRawX || event.getRawY() != downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("tag", "-----move");
                //获取移动的位置
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                //移动的距离
                int xDistance = (int) (rawX - lastRawX);
                // Truncating the step and advancing lastRaw by that step keeps the fraction. For
                // example, going from 100.0 to 102.7 moves the window 2 px, lastRawX becomes
                // 102.0, and the 0.7 counts toward the next move.
                int yDistance = (int) (rawY - lastRawY);
                //更新位置
                lastRawX += xDistance;
                lastRawY += yDistance;
                layoutParams.x += xDistance;
                layoutParams.y += yDistance;
                windowManager.updateViewLayout(targetView, layoutParams);
                //如果手指移动的距离大于0，则取消长按执行
                if (Math.abs(xDistance) > 0 || Math.abs(yDistance) > 0) {
                    targetView.removeCallbacks(longPressTask);
                }
                noClick = true;
                break;
            default:
                break;
        }
        return noClick;
    }

    public class LongPressTask implements Runnable {
        public View view;

        public LongPressTask(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.performLongClick();
            // Set after the long click so the coming up sees it and is consumed instead of also
            // counting as a click.
            longPressed = true;
        }
    }
}
