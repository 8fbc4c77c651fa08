/*
 * Pull-to-refresh header that shows a prompt text and a loading animation, both taken from the
 * default JarvisWebviewConfig. Four animation modes are tried in a fixed priority: a custom view
 * driven by a callback, a static icon with a view animation, a frame animation list, or the
 * built-in ProgressLoadingView. onStateChanged sets the text for each refresh state and starts the
 * animation only while Refreshing. startRefreshAnimation and stopRefreshAnimation follow the same
 * priority as initViews, so they act on whatever views it set up.
 */
package com.lanvitor.android.jarvis.webview.core.widget.refreshview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvitor.android.jarvis.webview.R;
import com.lanvitor.android.jarvis.webview.connectors.JarvisWebviewConfig;
import com.lanvitor.android.sdk.smartrefresh.layout.api.RefreshHeader;
import com.lanvitor.android.sdk.smartrefresh.layout.api.RefreshKernel;
import com.lanvitor.android.sdk.smartrefresh.layout.api.RefreshLayout;
import com.lanvitor.android.sdk.smartrefresh.layout.constant.RefreshState;
import com.lanvitor.android.sdk.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 自定义下拉刷新头的逻辑
 */
public class CustomRefreshHeader extends FrameLayout implements RefreshHeader {
    public ProgressLoadingView progressView;
    public ImageView iconView;
    public TextView titleView;

    //自定义动画的容器和view
    public LinearLayout animLayout;
    /**
     * View supplied by the config. When it is non-null, it outranks every other mode.
     */
    public View customAnimView;
    //图标动画
    public Animation iconAnimation;
    /**
     * Used instead of view animations when customAnimView is set. If it is null, the custom view
     * gets no start or stop calls.
     */
    public JarvisWebviewConfig.AnimationCallback animationCallback;
    //来自config的设置
    public int loadingIconRes;
    /**
     * Animation resource id for AnimationUtils. A value of 0 turns off the icon mode even when
     * loadingIconRes is set.
     */
    public int iconAnimSetId;
    public int animationListId;
    public String pullRefreshText;
    public String refreshingText;
    public String loosenRefreshText;

    /**
     * 构造方法
     */
    public CustomRefreshHeader(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     */
    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        //将布局文件填充到此
        View.inflate(context, R.layout.jarvis_webview_refresh_head, this);
        // applyConfig must run before initViews, because initViews reads the fields it sets to
        // choose a mode.
        applyConfig();
        initViews();
    }

    /**
     * 使用config的设置
     */
    public final void applyConfig() {
        JarvisWebviewConfig jarvisWebviewConfig = JarvisWebviewConfig.getDefault();
        customAnimView = jarvisWebviewConfig.getAnimationView();
        loadingIconRes = jarvisWebviewConfig.getRefreshLoadingIcon();
        animationListId = jarvisWebviewConfig.getRefreshAnimationListId();
        pullRefreshText = jarvisWebviewConfig.getPullRefreshText();
        // An empty or null config text falls back to the bundled string resource; the two texts
        // below work the same way.
        pullRefreshText = TextUtils.isEmpty(pullRefreshText) ?
                getResources().getText(R.string.jarvis_webview_refresh_pull_down).toString() : pullRefreshText;
        refreshingText = jarvisWebviewConfig.getRefreshingText();
        refreshingText = TextUtils.isEmpty(refreshingText) ?
                getResources().getText(R.string.jarvis_webview_refresh_refresh).toString() : refreshingText;
        loosenRefreshText = jarvisWebviewConfig.getLoosenRefreshText();
        loosenRefreshText = TextUtils.isEmpty(loosenRefreshText) ?
                getResources().getText(R.string.jarvis_webview_refresh_loosen).toString() : loosenRefreshText;
        animationCallback = jarvisWebviewConfig.getAnimationCallback();
        iconAnimSetId = jarvisWebviewConfig.getRefreshIconAnimationSetId();
        // Cleared first so that a failed load leaves null, not a value from an earlier call, when
        // applyConfig is run again.
        iconAnimation = null;
        try {
            // Load errors, such as an id that names no animation, are caught and only printed, and
            // iconAnimation stays null.
            iconAnimation = AnimationUtils.loadAnimation(getContext(), iconAnimSetId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向自定义动画布局添加自定义view
     */
    public void addCustomAnimView() {
        //防御处理
        if (animLayout == null || customAnimView == null) {
            return;
        }
        //添加自定义view
        animLayout.addView(customAnimView);
    }

    /**
     * 从自定义动画布局删除自定义view
     */
    public void removeCustomAnimView() {
        //防御处理
        if (animLayout == null || customAnimView == null) {
            return;
        }
        //移除自定义view
        animLayout.removeView(customAnimView);
    }

    /**
     * 初始化View
     */
    public final void initViews() {
        // These ids come from the layout inflated in the constructor, so this lookup has to run
        // after inflation.
        progressView = (ProgressLoadingView) findViewById(R.id.process_load_jarvis_refresh_head);
        iconView = (ImageView) findViewById(R.id.iv_jarvis_refresh_head_icon);
        titleView = (TextView) findViewById(R.id.tv_jarvis_refresh_head_title);
        //开始配置（顺序不一样，优先级不一样）
        if (customAnimView != null) {
            //如果已配置动画自定义view
            progressView.setVisibility(GONE);
            iconView.setVisibility(GONE);
            // Only this mode looks up the container. In the other modes animLayout stays null, and
            // addCustomAnimView and removeCustomAnimView do nothing.
            animLayout = (LinearLayout) findViewById(R.id.ll_jarvis_refresh_head_animation);
        } else if (loadingIconRes != 0 && iconAnimSetId != 0) {
            //如果已配置动画图标和图标动画
            progressView.setVisibility(GONE);
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(loadingIconRes);
        } else if (animationListId != 0) {
            //如果配置Frame动画
            Drawable drawable = null;
            try {
                drawable = getContext().getResources().getDrawable(animationListId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the resource cannot be loaded or is not an AnimationDrawable, the visibilities
            // from the layout are left unchanged.
            if (drawable instanceof AnimationDrawable) {
                iconView.setImageDrawable(drawable);
                progressView.setVisibility(GONE);
                iconView.setVisibility(VISIBLE);
            }
        } else {
            //没有设置任何东西，Progress
            progressView.setVisibility(VISIBLE);
            iconView.setVisibility(GONE);
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate; //指定为平移，不能null
    }

    /**
     * 设置主题颜色（当不指定颜色时，会使用这个颜色作为主题颜色)
     *
     * @param colors 颜色组
     */
    @Override
    public void setPrimaryColors(int... colors) {
        //无处理
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        //初始化，此时高度已经测量好，但是还没开始下拉
        kernel.requestDrawBackgroundFor(this, getResources().getColor(R.color.color_F2F3F5));
    }

    /**
     * 手指拖动下拉（会连续多次调用）
     *
     * @param isDragging true 手指拖动 还是 false回弹动画
     * @param percent    当前拉伸超过刷新高度的百分比 拉伸的高度 / (刷新高度 + 拉伸的高度)）
     * @param offset     当前拉伸的高度
     * @param height     刷新高度
     * @param maxDragHeight 最大拉伸高度
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        //无处理
    }

    /**
     * 横向拖动
     * @param percentX percentX
     * @param offsetX offsetX
     * @param offsetMax offsetMax
     */
    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        //无处理
    }

    /**
     * 是否支持水平拖动
     * @return false
     */
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * 刷新结束动画后结束
     *
     * @param refreshLayout   SmartRefreshLayout实例
     * @param success         数据是否成功刷新
     * @return 延迟调用
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Returns 0, so the layout waits no extra time before closing the header.
        return 0;
    }

    /**
     * 状态改变 显示文案和动画
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // None, PullDownToRefresh and ReleaseToRefresh all stop the animation, so it runs only
        // while Refreshing. Any other state leaves the text and animation as they are.
        switch (newState) {
            case None:
                titleView.setText(pullRefreshText);
                stopRefreshAnimation();
                break;
            case PullDownToRefresh:
                titleView.setText(pullRefreshText);
                stopRefreshAnimation();
                break;
            case ReleaseToRefresh:
                titleView.setText(loosenRefreshText);
                stopRefreshAnimation();
                break;
            case Refreshing:
                titleView.setText(refreshingText);
                startRefreshAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        //无处理
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        //无处理
    }

    /**
     * 开始刷新动画（根据情况）
     */
    public final void startRefreshAnimation() {
        // Branch order must match initViews, so this starts the same views that mode made visible.
        if (customAnimView != null) {
            //如果启动了 自定义的Animation
            if (animationCallback != null) {
                animationCallback.startAnimation();
            }
        } else if (loadingIconRes != 0 && iconAnimSetId != 0) {
            //如果是 图片设置动画
            iconView.startAnimation(iconAnimation);
        } else if (animationListId != 0) {
            //如果是AnimationDrawable方式
            AnimationDrawable animationDrawable = (AnimationDrawable) iconView.getDrawable();
            if (animationDrawable != null) animationDrawable.start();
        } else {
            //如果是 自带progress
            progressView.startAnimator();
        }
    }

    /**
     * 停止刷新动画
     */
    public final void stopRefreshAnimation() {
        if (customAnimView != null) {
            //如果启动了自定义的Animation
            if (animationCallback != null) {
                animationCallback.stopAnimation();
            }
        } else if (loadingIconRes != 0 && iconAnimSetId != 0) {
            //如果是 图片设置动画
            iconView.clearAnimation();
        } else if (animationListId != 0) {
            //如果是AnimationDrawable方式
            AnimationDrawable animationDrawable = (AnimationDrawable) iconView.getDrawable();
            if (animationDrawable != null) {
                // Returning to frame 0 before stopping leaves the icon on its first frame instead
                // of wherever it was when stopped.
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
            }
        } else {
            //如果是 自带progress
            progressView.stopAnimator();
        }
    }
}
