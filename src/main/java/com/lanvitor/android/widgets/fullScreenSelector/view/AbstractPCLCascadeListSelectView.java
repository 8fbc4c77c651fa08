/*
 * Inflates a layout holding two ListViews and attaches a single-choice adapter to each. Each
 * adapter reads one of two shared item lists that subclasses fill. Picking an item in either list
 * goes to an overridable hook. The second list slides horizontally by animating its translationX:
 * showLevelTwo moves it out and back in with refreshed items, and scrolling the first list by
 * touch slides it away. The first visible row of each list is saved in onHide and restored in
 * onShow. The constructor must run findViews before initAdapters, because initAdapters sets
 * adapters on the lists that findViews looks up.
 */
package com.lanvitor.android.widgets.fullScreenSelector.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.lanvitor.android.widgets.fullScreenSelector.R;
import com.lanvitor.android.widgets.fullScreenSelector.adapter.AbstractPCLClassifiedListAdapter;
import com.lanvitor.android.widgets.fullScreenSelector.adapter.SimplePCLClassifiedListAdapter;
import com.lanvitor.android.widgets.fullScreenSelector.listener.OnSelectListener;
import com.lanvitor.android.widgets.fullScreenSelector.model.ClassifiedItem;
import com.lanvitor.android.widgets.fullScreenSelector.model.Classifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple two-candidate-level list selecter.<br/>
 * The support of clear ans submit should be implemented.
 * 
 */
public abstract class AbstractPCLCascadeListSelectView implements SubmitableView {

    public Context mContext;
    public View rootView;
    /**
     * Both stay -1 until onHide has saved a position, and onShow skips any value of -1.
     */
    public int levelOnePosition = -1, levelTwoPosition = -1;// listView的位置，重新显示时恢复

    public AbstractPCLCascadeListSelectView(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.attribution_view_two_level_list_select, null);

        findViews();

        initAdapters();
    }

    public ListView levelOneList, levelTwoList;
    public AbstractPCLClassifiedListAdapter levelOneAdapter, levelTwoAdapter;

    /**
     * These lists are handed by reference to the adapters, so subclasses change their contents and
     * never replace them; showLevelTwo passes levelTwoItems back to the adapter when the list
     * slides in.
     */
    public final List<ClassifiedItem> levelOneItems = new ArrayList<>();
    public final List<ClassifiedItem> levelTwoItems = new ArrayList<>();

    public final void initAdapters() {
        // One classifier serves both adapters: it casts each element to ClassifiedItem and returns
        // it unchanged, because process hands back its argument as it is.
        Classifier classifier = new Classifier() {
            @SuppressWarnings("unchecked")
            @Override
            public ClassifiedItem classify(Object object) {
                ClassifiedItem item = (ClassifiedItem) object;
                process(item);
                return item;
            }

            public ClassifiedItem<ClassifiedItem> process(ClassifiedItem item) {
                return item;
            }

        };

        levelOneAdapter = new SimplePCLClassifiedListAdapter<ClassifiedItem>(mContext, levelOneItems, classifier, 0);
        levelTwoAdapter = new SimplePCLClassifiedListAdapter<ClassifiedItem>(mContext, levelTwoItems, classifier, 0);
        levelOneList.setAdapter(levelOneAdapter);
        levelTwoList.setAdapter(levelTwoAdapter);

        // Selection events are forwarded to the hooks below, so subclasses respond by overriding
        // onLevelOneSelected and onLevelTwoSelected, not by replacing these listeners.
        levelOneAdapter.setOnSelectListener(new OnSelectListener<ClassifiedItem>() {

            @Override
            public void onSelected(String label, String value, int position, ClassifiedItem item) {
                onLevelOneSelected(label, value, position, item);
            }
        });

        levelTwoAdapter.setOnSelectListener(new OnSelectListener<ClassifiedItem>() {

            @Override
            public void onSelected(String label, String value, int position, ClassifiedItem item) {
                onLevelTwoSelected(label, value, position, item);
            }
        });
    }

    public final void findViews() {
        levelOneList = (ListView) rootView.findViewById(R.id.lv_levelOne);
        levelTwoList = (ListView) rootView.findViewById(R.id.lv_levelTwo);

        levelOneList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The hook receives every scroll state, but the second list slides away only when
                // a touch-driven scroll begins; flings and idle states leave it where it is.
                onLevelOneListScroll(scrollState);
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    hideLevelTwo();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public AbstractPCLClassifiedListAdapter getLevelOneAdapter() {
        return levelOneAdapter;
    }

    public AbstractPCLClassifiedListAdapter getLevelTwoAdapter() {
        return levelTwoAdapter;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Slides the second list right, from its current translationX out to its own width, and sets
     * it to GONE when the animation ends. It returns at once if the list is not shown or has no
     * width yet, which also keeps the division below from using zero.
     */
    public void hideLevelTwo() {
        final int containerWidth = levelTwoList.getWidth();
        if (!levelTwoList.isShown() || containerWidth <= 0) {
            return;
        }
        // Only one slide runs at a time, so any running set is cancelled and a new one is built.
        // This stops two animations from writing translationX together.
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();

        animatorSet.setDuration(150);

        final int stopPoint = containerWidth;
        // Reduces to the current translationX, cut to an int: with a width of 300 and a
        // translation of 100, the start point is 100.
        final int startPoint = containerWidth - (int) (containerWidth - ViewHelper.getTranslationX(levelTwoList));
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer distance = (Integer) (animation.getAnimatedValue());
                ViewHelper.setTranslationX(levelTwoList, distance);
            }
        };

        // Scales 150 ms by the share of the width still to cover: a width of 300 and a start of
        // 100 give 150*200/300 = 100.
        long duration = 150 * (stopPoint - startPoint) / containerWidth;

        ValueAnimator hideLevelTwo = ValueAnimator.ofInt(startPoint, stopPoint).setDuration(duration);
        hideLevelTwo.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                levelTwoList.setVisibility(View.GONE);
            }
        });
        hideLevelTwo.addUpdateListener(updateListener);

        animatorSet.playSequentially(hideLevelTwo);
        animatorSet.start();
    }

    @Override
    public void onHide() {
        // Records the top visible row of each list, so that the next onShow can scroll back to it.
        levelOnePosition = levelOneList.getFirstVisiblePosition();
        levelTwoPosition = levelTwoList.getFirstVisiblePosition();
    }

    @Override
    public void onShow() {
        // The saved position is only applied if it is still inside the adapter's count, because
        // the items may have shrunk while the view was hidden.
        if (levelOnePosition >= 0 && levelOnePosition < levelOneAdapter.getCount()) {
            levelOneList.setSelectionFromTop(levelOnePosition, 0);
        }
        if (levelTwoPosition >= 0 && levelTwoPosition < levelTwoAdapter.getCount()) {
            levelTwoList.setSelectionFromTop(levelTwoPosition, 0);
        }
    }

    public void onLevelOneListScroll(int scrollState) {
    }

    public void onLevelOneSelected(String label, String value, int position, ClassifiedItem item) {
        ;
    }

    public void onLevelTwoSelected(String label, String value, int position, ClassifiedItem item) {
        ;
    }

    /**
     * Sizes the second list to two thirds of the first list's width and then slides it in. With a
     * first list 480 wide, the width and slide distance are 320. The start point is the current
     * translationX, as in hideLevelTwo.
     */
    public void showLevelTwo() {
        ViewGroup.LayoutParams layoutParams = levelTwoList.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new ViewGroup.LayoutParams(levelOneList.getWidth() * 2 / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.width = levelOneList.getWidth() * 2 / 3;
        levelTwoList.setLayoutParams(layoutParams);
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();

        animatorSet.setDuration(150);

        final int containerWidth = layoutParams.width;

        final int stopPoint = containerWidth;
        final int startPoint = containerWidth - (int) (containerWidth - ViewHelper.getTranslationX(levelTwoList));

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer distance = (Integer) (animation.getAnimatedValue());
                ViewHelper.setTranslationX(levelTwoList, distance);
            }
        };

        long duration = 150 * (stopPoint - startPoint) / containerWidth;

        // In spite of its name, this animator moves the list outward, from its current offset to
        // the full width.
        ValueAnimator showLevelTwo = ValueAnimator.ofInt(startPoint, stopPoint).setDuration(duration);
        showLevelTwo.addUpdateListener(updateListener);

        // Brings the list from fully off to offset 0. Its start listener hands the new items to
        // the adapter, so the list refills while it is out of view.
        ValueAnimator resetPosition = ValueAnimator.ofInt(containerWidth, 0).setDuration(150);
        resetPosition.addUpdateListener(updateListener);

        resetPosition.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                levelTwoAdapter.updateListView(levelTwoItems);
            }
        });

        // With no items, the list only slides out. If items exist and the list is shown, it slides
        // out and back with new data. If items exist and the list is hidden, it only slides in
        // from the right. In the empty case its visibility is left as it was.
        if (levelTwoItems.isEmpty()) {
            animatorSet.playSequentially(showLevelTwo);
            animatorSet.start();
        } else {
            if (levelTwoList.isShown()) {
                animatorSet.playSequentially(showLevelTwo, resetPosition);
                animatorSet.start();
            } else {
                animatorSet.playSequentially(resetPosition);
                animatorSet.start();
            }

            levelTwoList.setVisibility(View.VISIBLE);
        }

    }
}
