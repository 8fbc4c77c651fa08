/*
 * Shows a custom keyboard panel at the bottom of an Activity and reports key presses and panel
 * height through Router callbacks tied to a request code. show inflates the panel into the
 * Activity's content frame and wires its finish and key listeners. Key presses flow to
 * callBackData and the height to callBackHeight. hide removes the panel and, when asked, reports a
 * height of 0. One shared instance from getInstance holds the current view, its parent, the isShow
 * flag and the request code, so a new show first removes the old panel and then sends later
 * callbacks to the new request code.
 */
package com.lanvitor.android.sdk.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.keyboard.util.ScreenUtil;
import com.lanvitor.android.sdk.keyboard.widgit.KeyBoardView;

import java.util.HashMap;
import java.util.Map;

public class KeyboardHelper {
    /**
     * Height kept by callBackHeight and returned by getPopHeight.
     */
    public int mPopHeight;
    /**
     * Content frame the panel was added to, kept so hide removes the panel from the same parent.
     */
    public ViewGroup mViewGroup;
    /**
     * Root of the inflated panel; hide sets it back to null, and hide only removes a view while
     * this is non-null.
     */
    public ViewGroup mView;
    public boolean isShow = false;
    public static final String DATA = "data";
    public static final String HEIGHT = "height";
    /**
     * Request code from the latest show; every data and height callback goes to it.
     */
    public int mRequestCode;

    public static KeyboardHelper INSTANCE;

    /**
     * Wraps the pressed key's text in a one-entry map under DATA and passes false as the third
     * argument.
     */
    private void callBackData(String data) {
        //回调数据
        Map<String, String> map = new HashMap<>(1);
        map.put(DATA, data);
        Router.invokeCallback(mRequestCode, map, false);
    }

    /**
     * Sends the height under HEIGHT; a height of 0, sent when the panel closes, uses the
     * two-argument invokeCallback, and any other value uses the three-argument form with false.
     */
    private void callBackHeight(int height) {
        if (height <= 0) {
            mPopHeight = height;
        }
        Map<String, Integer> map = new HashMap<>(1);
        map.put(HEIGHT, height);
        if (height == 0) {
            Router.invokeCallback(mRequestCode, map);
        } else {
            Router.invokeCallback(mRequestCode, map, false);
        }

    }

    public int getPopHeight() {
        return mPopHeight;
    }

    /**
     * Creates the shared instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each making one.
     */
    public static KeyboardHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (KeyboardHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new KeyboardHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The context must be an Activity, because it is cast below; an old panel is removed with
     * needClear false, so no height-0 callback goes out before the new height.
     */
    public void show(int requestCode, @NonNull String type, @NonNull Context context) {
        //存在先删除
        if (isShow) {
            hide(context.getApplicationContext(), false);
        }
        mRequestCode = requestCode;
        Activity activity = (Activity) context;
        this.mViewGroup = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        //inflater加载指定layout
        this.mView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.keyboard_bottom_view, null);
        KeyBoardView keyBoardView = mView.findViewById(R.id.keyboard_content);
        keyBoardView.setType(type);
        // The finish key closes the panel and, through needClear true, reports height 0.
        keyBoardView.setOnFinishListener(new KeyBoardView.OnFinishListener() {
            @Override
            public void onFinish() {
                KeyboardHelper.this.hide(context, true);
            }
        });
        keyBoardView.setOnKeyboardItemClickListener(new KeyBoardView.OnKeyBoardItemClickListener() {
            @Override
            public void onClick(View v, String item) {
                callBackData(item);
            }
        });
        //拦截点击事件
        keyBoardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //需要获取当前布局params，这里用FrameLayout
        int height = keyBoardView.getMaxHeight();
        // Full width, a fixed height from getMaxHeight, and bottom gravity pin the panel over the
        // bottom of the content frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = height;
        params.gravity = Gravity.BOTTOM;
        mViewGroup.addView(mView, params);
        // The reported height is in dp, for example 660 px at density 3.0 gives 220.
        int resultHeight = ScreenUtil.px2dip(context, height);
        callBackHeight(resultHeight);
        //加载动画
        mView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.keyboard_enter_anim));

        isShow = true;
    }

    /**
     * A call with no panel shown removes nothing, but with needClear it still reports height 0.
     */
    public void hide(Context context, boolean needClear) {
        if (mView != null) {
            //加载动画
            mView.startAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.keyboard_exit_anim));
            mViewGroup.removeView(mView);
            mView = null;
            isShow = false;
        }
        if (needClear) {
            callBackHeight(0);
        }
    }
}
