/*
 * Drives a three-column picker: level one fills the view, and levels two and three slide in from
 * the right over it, each with a mask view that moves with it. setListView must run before the
 * sidebar, onShow or the show methods are used, because they all read the adapters it stores. A
 * level-one click closes both side panels before onLevelOneClicked runs. showLevelTwo and
 * showLevelThree slide a panel in and install a scroll listener so that a drag on the column
 * beneath closes it through dismissWindows. Each panel has one AnimatorSet, which is cancelled and
 * replaced on every show or dismiss so that only the latest slide moves that panel.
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
 * 搜索分三级显示的处理逻辑
 */
public abstract class ThreeLevelSelector<K, V, S, T, M> extends AbstractLevelSelector<K, V> {

    public ListView levelOneListView;
    public ListView levelTwoListView;
    public ListView levelThreeListView;
    public LetterSideBar letterSideBar;
    /**
     * Each mask view is shifted by the same translationX as its panel and is shown and hidden with
     * it.
     */
    public View levelTwoMaskLayer;
    public View levelThreeMaskLayer;


    public AbstractSelectAdapter levelOneAdapter;
    public AbstractSelectAdapter levelTwoAdapter;
    public AbstractSelectAdapter levelThreeAdapter;

    public List<S> levelOneList;
    public List<T> levelTwoList;
    public List<M> levelThreeList;

    public View rootView;
    /**
     * Replaced by a fresh set on every show or dismiss of level two; a running set is cancelled
     * first so two slides never drive the panel at once.
     */
    public AnimatorSet levelTwoAnimator = new AnimatorSet(); //二级面板的动画
    public AnimatorSet levelThreeAnimator = new AnimatorSet(); //三级面板的动画

    public ThreeLevelSelector(Context context, Select select) {
        super(context, 2, select);
        // The layout is inflated without a parent and then added as a child of this selector, and
        // initView must come after this because it looks up the inflated views.
        rootView = inflater.inflate(R.layout.carselector_view_three_level_selector, null);

        addView(rootView);

        initView();
    }

    @Override
    public void initView() {
        levelOneListView = (ListView) rootView.findViewById(R.id.lv_one);
        levelTwoListView = (ListView) rootView.findViewById(R.id.lv_two);
        levelThreeListView = (ListView) rootView.findViewById(R.id.lv_three);
        levelTwoMaskLayer = rootView.findViewById(R.id.lv2_mask_layer);
        levelThreeMaskLayer = rootView.findViewById(R.id.lv3_mask_layer);

        // Looked up on the selector rather than rootView; findViewById on a ViewGroup searches its
        // descendants, so it still finds the sidebar inside the added layout.
        letterSideBar = (LetterSideBar) findViewById(R.id.sidebar);
        letterSideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used, and a result of -1 is
                // treated as no matching section, so the list does not move.
                int position = levelOneAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // Header rows shift list positions. The shift is applied only while the result
                    // stays below the list's count, otherwise the raw position is used. For
                    // example, a section at 10 with one header and 30 items gives 11.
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
        // Only the level-three adapter is refreshed on show, so levelThreeAdapter must already be
        // set through setListView.
        levelThreeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * 设置头部布局
     */
    public void setHeaders(View headerOne, View headerTwo, View headerThree) {
        // Adapters are detached first because ListView on older platform versions rejects
        // addHeaderView while an adapter is set; setting them again afterwards makes the list wrap
        // them with the headers. Null headers are skipped, and each call adds headers rather than
        // replacing earlier ones.
        levelOneListView.setAdapter(null);
        levelTwoListView.setAdapter(null);
        levelThreeListView.setAdapter(null);
        if (headerOne != null) {
            levelOneListView.addHeaderView(headerOne);
        }
        if (headerTwo != null) {
            levelTwoListView.addHeaderView(headerTwo);
        }
        if (headerThree != null) {
            levelThreeListView.addHeaderView(headerThree);
        }

        levelOneListView.setAdapter(levelOneAdapter);
        levelTwoListView.setAdapter(levelTwoAdapter);
        levelThreeListView.setAdapter(levelThreeAdapter);
    }


    /**
     * 设置listView
     */
    public void setListView(List<S> levelOneList, List<T> levelTwoList, List<M> levelThreeList,
                            AbstractSelectAdapter levelOneAdapter, AbstractSelectAdapter levelTwoAdapter,
                            AbstractSelectAdapter levelThreeAdapter) {
        this.levelOneList = levelOneList;
        this.levelTwoList = levelTwoList;
        this.levelThreeList = levelThreeList;
        this.levelOneAdapter = levelOneAdapter;
        this.levelTwoAdapter = levelTwoAdapter;
        this.levelThreeAdapter = levelThreeAdapter;
        // All three adapters get the same select object, so every level works from one shared
        // selection.
        this.levelOneAdapter.setSelect(select);
        this.levelTwoAdapter.setSelect(select);
        this.levelThreeAdapter.setSelect(select);

        this.levelOneAdapter.setOnItemClickedListener(new OnItemClickListener<K>() {
            @Override
            public void onItemClicked(K data) {
                // dismissWindows(0) slides out level three and then level two before the subclass
                // handles the click.
                dismissWindows(0);
                onLevelOneClicked(data);
            }
        });
        this.levelTwoAdapter.setOnItemClickedListener(new OnItemClickListener<K>() {
            @Override
            public void onItemClicked(K data) {
                // Level-two and level-three clicks leave open panels as they are, and any closing
                // is left to the subclass.
                onLevelTwoClicked(data);
            }
        });
        this.levelThreeAdapter.setOnItemClickedListener(new OnItemClickListener<K>() {
            @Override
            public void onItemClicked(K data) {
                onLevelThreeClicked(data);
            }
        });

        // Because adapters are attached here, headers added later depend on setHeaders detaching
        // and reattaching them.
        levelOneListView.setAdapter(this.levelOneAdapter);
        levelTwoListView.setAdapter(this.levelTwoAdapter);
        levelThreeListView.setAdapter(this.levelThreeAdapter);
    }

    //用于显示三级面板
    public void showLevelThree() {
        // If the list has no layout params, a new object is created so the panel width can still
        // be computed. For example, a level-one column 720 px wide gives a 360 px level-three
        // panel.
        ViewGroup.LayoutParams levelThreeParams = levelThreeListView.getLayoutParams();
        if (levelThreeParams == null) {
            levelThreeParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        int levelThreeListViewWidth = levelOneListView.getWidth() / 2;
        levelThreeParams.width = levelThreeListViewWidth;

        // Set on every show, this replaces any earlier scroll listener on level two.
        levelTwoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Dragging level two closes only level three.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    dismissWindows(1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        //如果正在进行动画,那么就取消
        if (levelThreeAnimator.isRunning()) {
            levelThreeAnimator.cancel();
        }
        // A cancelled dismiss still runs its end listener, which sets the panel GONE, so
        // visibility is set back to VISIBLE at the end of this method.
        levelThreeAnimator = new AnimatorSet();
        levelThreeAnimator.setDuration(150L);

        int listViewWidth = levelThreeParams.width;
        long duration;
        // percentLength is the width minus the current translationX, the distance left before the
        // panel is fully off to the right. For example, width 360 at translationX 60 gives 300, so
        // the slide-out starts at 60 and the computed duration is 300*150/360 = 125 ms.
        int percentLength = (int) (listViewWidth - (ViewCompat.getTranslationX(levelThreeListView)));
        duration = percentLength * 150 / listViewWidth;
        // Both legs share this listener, which moves the panel and its mask together in whole
        // pixels.
        ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationX = (Integer) animation.getAnimatedValue();
                ViewCompat.setTranslationX(levelThreeListView, translationX);
                ViewCompat.setTranslationX(getLevelThreeMaskLayer(ThreeLevelSelector.this), translationX);
            }
        };
        // First leg: from the current offset out to the full width, which is just past the right
        // edge.
        ValueAnimator firstValueAnimator = ValueAnimator.ofInt(listViewWidth - percentLength,
                listViewWidth).setDuration(duration);
        firstValueAnimator.addUpdateListener(animatorListener);
        // Second leg: from fully off-screen back to 0, where the panel rests.
        ValueAnimator secondValueAnimator = ValueAnimator.ofInt(listViewWidth,
                0).setDuration(150L);
        secondValueAnimator.addUpdateListener(animatorListener);
        // updateListView runs as the slide-in starts, so new rows are loaded while the panel is
        // still off-screen.
        secondValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                levelThreeAdapter.updateListView();
            }
        });

        // isShown is read before the setVisibility call below, so it gives the state before this
        // call. A showing panel slides out and back in with its new rows, and a hidden one only
        // slides in.
        if (levelThreeListView.isShown()) {
            levelThreeAnimator.playSequentially(firstValueAnimator, secondValueAnimator);
            levelThreeAnimator.start();
        } else {
            levelThreeAnimator.playSequentially(secondValueAnimator);
            levelThreeAnimator.start();
        }
        levelThreeListView.setVisibility(VISIBLE);
        levelThreeMaskLayer.setVisibility(VISIBLE);
    }

    //用于显示二级面板
    public void showLevelTwo() {
        ViewGroup.LayoutParams levelTwoParams = levelTwoListView.getLayoutParams();
        if (levelTwoParams == null) {
            levelTwoParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Level two is 5/6 of the level-one width, for example 600 px for a 720 px column.
        levelTwoParams.width = levelOneListView.getWidth() * 5 / 6;

        levelOneListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    // Dragging level one closes both side panels.
                    dismissWindows(0);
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
        levelTwoAnimator = new AnimatorSet();
        levelTwoAnimator.setDuration(150L);

        int listViewWidth = levelTwoParams.width;
        long duration;
        // The same distance rule as for level three. For example, width 600 at translationX 0
        // gives 600, so the panel first slides from 0 to 600 before coming back.
        int percentLength = (int) (listViewWidth - (ViewCompat.getTranslationX(levelTwoListView)));
        duration = percentLength * 150 / listViewWidth;
        ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationX = (Integer) animation.getAnimatedValue();
                ViewCompat.setTranslationX(levelTwoListView, translationX);
                ViewCompat.setTranslationX(getLevelTwoMaskLayer(ThreeLevelSelector.this), translationX);
            }
        };
        ValueAnimator firstValueAnimator = ValueAnimator.ofInt(listViewWidth - percentLength,
                listViewWidth).setDuration(duration);
        firstValueAnimator.addUpdateListener(animatorListener);
        ValueAnimator secondValueAnimator = ValueAnimator.ofInt(listViewWidth,
                0).setDuration(150L);
        secondValueAnimator.addUpdateListener(animatorListener);
        secondValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Level-two rows are refreshed as its slide-in starts.
                levelTwoAdapter.updateListView();
            }
        });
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

    public abstract void onLevelThreeClicked(K data);

    public static View getLevelTwoMaskLayer(ThreeLevelSelector selector) {
        return selector.levelTwoMaskLayer;
    }

    public static View getLevelThreeMaskLayer(ThreeLevelSelector selector) {
        return selector.levelThreeMaskLayer;
    }

    /**
     * innerLevel sets how many panels close: values below 2 close level three, and values below 1
     * also close level two. So 0 closes both, 1 closes only level three, and 2 or more closes
     * none.
     */
    public void dismissWindows(int innerLevel) {
        //准备动画
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(150L);

        //三级面板的退出动画
        if (innerLevel < 2) {
            int levelThreeListViewWidth = levelThreeListView.getWidth();
            // A panel that is hidden or not yet laid out (width 0) is skipped, so closing an
            // already closed panel does nothing.
            if (levelThreeListView != null && levelThreeListView.isShown() && levelThreeListViewWidth > 0) {
                //如果正在进行动画,那么就取消
                if (levelThreeAnimator.isRunning()) {
                    levelThreeAnimator.cancel();
                }
                levelThreeAnimator = new AnimatorSet();
                levelThreeAnimator.setDuration(150L);

                int listViewWidth = levelThreeListViewWidth;
                long duration;
                // The slide-out runs from the current offset to the full width. For example, a
                // fully shown 360 px panel moves from 0 to 360.
                int percentLength = (int) (listViewWidth - (ViewCompat.getTranslationX(levelThreeListView)));
                duration = percentLength * 150 / listViewWidth;
                ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int translationX = (Integer) animation.getAnimatedValue();
                        ViewCompat.setTranslationX(levelThreeListView, translationX);
                        ViewCompat.setTranslationX(getLevelThreeMaskLayer(ThreeLevelSelector.this), translationX);
                    }
                };
                ValueAnimator firstValueAnimator = ValueAnimator.ofInt(listViewWidth - percentLength,
                        listViewWidth).setDuration(duration);
                // The panel and mask are set GONE when the slide ends, which is the state isShown
                // reports on the next show.
                firstValueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        levelThreeListView.setVisibility(GONE);
                        getLevelThreeMaskLayer(ThreeLevelSelector.this).setVisibility(GONE);
                    }
                });
                firstValueAnimator.addUpdateListener(animatorListener);
                levelThreeAnimator.playSequentially(firstValueAnimator);
                levelThreeAnimator.start();
            }
        }

        //二级面板的退出动画
        if (innerLevel < 1) {
            // Unlike level three, level two uses its measured width here rather than a width
            // derived from level one.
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
                int percentLength = (int) (listViewWidth - (ViewCompat.getTranslationX(levelTwoListView)));
                duration = percentLength * 150 / listViewWidth;
                ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int translationX = (Integer) animation.getAnimatedValue();
                        ViewCompat.setTranslationX(levelTwoListView, translationX);
                        ViewCompat.setTranslationX(getLevelTwoMaskLayer(ThreeLevelSelector.this), translationX);
                    }
                };
                ValueAnimator firstValueAnimator = ValueAnimator.ofInt(listViewWidth - percentLength,
                        listViewWidth).setDuration(duration);
                firstValueAnimator.addUpdateListener(animatorListener);
                // This hides level two and its mask once the slide-out finishes or is cancelled.
                firstValueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        levelTwoListView.setVisibility(GONE);
                        getLevelTwoMaskLayer(ThreeLevelSelector.this).setVisibility(GONE);
                    }
                });
                levelTwoAnimator.playSequentially(firstValueAnimator);
                levelTwoAnimator.start();
            }
        }

    }
}
