/*
 * Drives a two-column picker: level one fills the view, and level two slides in from the right
 * with a mask view that moves with it. setListView stores both adapters, gives them the shared
 * select and routes their clicks to the subclass hooks. The sidebar, onShow and showLevelTwo all
 * read those adapters, so setListView must run first. showLevelTwo slides the panel in, or out and
 * back in when it is already showing, and installs a level-one scroll listener so that a drag
 * closes the panel through dismissWindows. Unlike the three-level form, a level-one click does not
 * close the panel.
 */
package com.lanvitor.android.widgets.fullScreenSelector.view.selector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import com.lanvitor.android.widgets.fullScreenSelector.R;
import com.lanvitor.android.widgets.fullScreenSelector.adapter.AbstractSelectAdapter;
import com.lanvitor.android.widgets.fullScreenSelector.listener.OnItemClickListener;
import com.lanvitor.android.widgets.fullScreenSelector.select.Select;
import com.lanvitor.android.widgets.fullScreenSelector.view.LetterSideBar;

import java.util.List;

/**
 * 搜索分二级显示的处理逻辑
 */
public abstract class TwoLevelSelector<K, V, S, T> extends AbstractLevelSelector<K, V> {

    public View rootView;
    public ListView levelOneListView;
    public ListView levelTwoListView;
    public LetterSideBar letterSideBar;
    public View levelTwoMaskLayer;

    public AbstractSelectAdapter levelOneAdapter;
    public AbstractSelectAdapter levelTwoAdapter;
    public List<S> levelOneList;
    public List<T> levelTwoList;

    /**
     * Replaced by a fresh set on every show or dismiss; a running set is cancelled first so two
     * slides never overlap.
     */
    public AnimatorSet levelTwoAnimator = new AnimatorSet(); //二级面板的动画

    public TwoLevelSelector(Context context, Select select) {
        super(context, 1, select);

        // The layout is inflated without a parent and added to this selector, and initView must
        // follow because it looks up the inflated views.
        rootView = inflater.inflate(R.layout.carselector_view_two_level_selector, null);

        addView(rootView);

        initView();
    }

    @Override
    public void initView() {
        levelOneListView = (ListView) rootView.findViewById(R.id.lv_one);
        levelTwoListView = (ListView) rootView.findViewById(R.id.lv_two);
        levelTwoMaskLayer = rootView.findViewById(R.id.lv2_mask_layer);

        // Found through the selector itself; the search reaches the sidebar because rootView is a
        // child of this view.
        letterSideBar = (LetterSideBar) findViewById(R.id.sidebar);
        letterSideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character is used, and -1 is treated as no matching section, so
                // the list stays where it is.
                int position = levelOneAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // The header offset is added only while the shifted position stays below the
                    // list's count, headers included.
                    if (position + levelOneListView.getHeaderViewsCount() < levelOneListView.getCount()) {
                        position = position + levelOneListView.getHeaderViewsCount();
                    }
                    levelOneListView.setSelection(position);
                }
            }
        });
    }


    @Override
    public void onShow() {
        // Only level two is refreshed on show, so levelTwoAdapter must already be set.
        levelTwoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * 设置头部布局
     */
    public void setHeaders(View headerOne, View headerTwo) {
        // Adapters are detached because older ListView versions reject addHeaderView while an
        // adapter is set; setting them again wraps them with the headers. Null headers are
        // skipped, and repeated calls add more headers.
        levelOneListView.setAdapter(null);
        levelTwoListView.setAdapter(null);
        if (headerOne != null) {
            levelOneListView.addHeaderView(headerOne);
        }
        if (headerTwo != null) {
            levelTwoListView.addHeaderView(headerTwo);
        }
        levelOneListView.setAdapter(levelOneAdapter);
        levelTwoListView.setAdapter(levelTwoAdapter);
    }


    /**
     * 设置listView
     */
    public void setListView(List<S> levelOneList, List<T> levelTwoList,
                            AbstractSelectAdapter levelOneAdapter, AbstractSelectAdapter levelTwoAdapter) {
        this.levelOneList = levelOneList;
        this.levelTwoList = levelTwoList;
        this.levelOneAdapter = levelOneAdapter;
        this.levelTwoAdapter = levelTwoAdapter;
        // Both adapters share one select object.
        this.levelOneAdapter.setSelect(select);
        this.levelTwoAdapter.setSelect(select);

        this.levelOneAdapter.setOnItemClickedListener(new OnItemClickListener<K>() {
            @Override
            public void onItemClicked(K data) {
                // A level-one click only reaches the subclass and leaves an open level-two panel
                // in place.
                onLevelOneClicked(data);
            }
        });
        this.levelTwoAdapter.setOnItemClickedListener(new OnItemClickListener<K>() {
            @Override
            public void onItemClicked(K data) {
                onLevelTwoClicked(data);
            }
        });
        levelOneListView.setAdapter(this.levelOneAdapter);
        levelTwoListView.setAdapter(this.levelTwoAdapter);
    }

    //用于显示二级面板
    public void showLevelTwo() {
        ViewGroup.LayoutParams levelTwoParams = levelTwoListView.getLayoutParams();
        if (levelTwoParams == null) {
            levelTwoParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Level two is 3/4 of the level-one width; for example, a 720 px column gives a 540 px
        // panel. When the list has no params, a new object still carries this width for the slide.
        levelTwoParams.width = levelOneListView.getWidth() * 3 / 4;

        levelOneListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Dragging level one closes level two.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    dismissWindows();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        //如果正在进行动画,那么就取消
        if (levelTwoAnimator.isRunning()) {
            levelTwoAnimator.cancel();
        }
        // A cancelled dismiss still runs its end listener and sets the panel GONE, which is why
        // visibility is set back to VISIBLE at the end of this method.
        levelTwoAnimator = new AnimatorSet();
        levelTwoAnimator.setDuration(150L);

        int listViewWidth = levelTwoParams.width;
        long duration;
        // percentLength is the distance left before the panel is fully off to the right. For
        // example, width 540 at translationX 90 gives 450, so the slide-out starts at 90 and the
        // computed duration is 450*150/540 = 125 ms.
        int percentLength = (int) (listViewWidth - (ViewCompat.getTranslationX(levelTwoListView)));
        duration = percentLength * 150 / listViewWidth;
        // The panel and mask move together in whole pixels through this shared listener.
        ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationX = (Integer) animation.getAnimatedValue();
                ViewCompat.setTranslationX(levelTwoListView, translationX);
                ViewCompat.setTranslationX(getLevelTwoMaskLayer(TwoLevelSelector.this), translationX);
            }
        };
        ValueAnimator firstValueAnimator = ValueAnimator.ofInt(listViewWidth - percentLength,
                listViewWidth).setDuration(duration);
        firstValueAnimator.addUpdateListener(animatorListener);
        // The slide-in always runs from fully off-screen to 0.
        ValueAnimator secondValueAnimator = ValueAnimator.ofInt(listViewWidth,
                0).setDuration(150L);
        secondValueAnimator.addUpdateListener(animatorListener);
        secondValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Rows are refreshed as the slide-in starts, while the panel is still off-screen.
                levelTwoAdapter.notifyDataSetChanged();
            }
        });
        // isShown is read before VISIBLE is set below, so a showing panel slides out and back in,
        // and a hidden one only slides in.
        if (levelTwoListView.isShown()) {
            levelTwoAnimator.playSequentially(firstValueAnimator, secondValueAnimator);
            levelTwoAnimator.start();
        } else {
            levelTwoAnimator.playSequentially(secondValueAnimator);
            levelTwoAnimator.start();
        }
        levelTwoListView.setVisibility(VISIBLE);
        levelTwoMaskLayer.setVisibility(VISIBLE);
    }

    public abstract void onLevelOneClicked(K data);

    public abstract void onLevelTwoClicked(K data);

    public static View getLevelTwoMaskLayer(TwoLevelSelector selector) {
        return selector.levelTwoMaskLayer;
    }

    /**
     * This closes level two only if it is showing and laid out with a non-zero width; otherwise it
     * does nothing.
     */
    public void dismissWindows() {
        //准备动画
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(150L);

        //二级面板的退出动画
        int levelTwoListViewWidth = levelTwoListView.getWidth();
        if (levelTwoListView != null && levelTwoListView.isShown() && levelTwoListViewWidth > 0) {
            //如果正在进行动画,那么就取消
            if (levelTwoAnimator.isRunning()) {
                levelTwoAnimator.cancel();
            }
            levelTwoAnimator = new AnimatorSet();
            levelTwoAnimator.setDuration(150L);

            int listViewWidth = levelTwoListViewWidth;
            long duration;
            // For example, a fully shown 540 px panel at translationX 0 slides from 0 to 540.
            int percentLength = (int) (listViewWidth - (ViewCompat.getTranslationX(levelTwoListView)));
            duration = percentLength * 150 / listViewWidth;
            ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int translationX = (Integer) animation.getAnimatedValue();
                    ViewCompat.setTranslationX(levelTwoListView, translationX);
                    ViewCompat.setTranslationX(getLevelTwoMaskLayer(TwoLevelSelector.this), translationX);
                }
            };
            ValueAnimator firstValueAnimator = ValueAnimator.ofInt(listViewWidth - percentLength,
                    listViewWidth).setDuration(duration);
            firstValueAnimator.addUpdateListener(animatorListener);
            // When the slide ends or is cancelled, the panel and mask are set GONE, which is what
            // the next showLevelTwo reads through isShown.
            firstValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    levelTwoListView.setVisibility(GONE);
                    getLevelTwoMaskLayer(TwoLevelSelector.this).setVisibility(GONE);
                }
            });
            levelTwoAnimator.playSequentially(firstValueAnimator);
            levelTwoAnimator.start();
        }
    }
}
