/*
 * Extends ListView with a pull-down header that triggers a refresh and a pull-up footer that
 * triggers loading more. onTouchEvent turns finger movement, damped by 1.8, into header height or
 * footer margin changes. On release it decides whether to fire onRefresh or onLoadMore, then hands
 * the snap-back to a Scroller, whose position computeScroll applies to the header or the footer
 * according to scrollTarget. The refreshing and loadingMore flags block duplicate callbacks until
 * the client calls stopRefresh or stopLoadMore. An empty-state view can also be inserted as a
 * header and shown in place of the other headers' content.
 */
package com.lanvitor.widgets.niuxlistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiuXListView extends ListView implements AbsListView.OnScrollListener {

    public static final int MODE_BUTTON_OPT = 0;
    public static final int MODE_LINK_OPT = 1;
    public static final int MODE_NO_OPT = 2;
    private static final float headDeltaHeightAdjustRate = 1.8f;
    private static final float footDeltaHeightAdjustRate = 1.8f;
    /**
     * -1 marks that no touch position is recorded; onTouchEvent clears it on release and fills it
     * from the first event it sees.
     */
    public float lastTouchY = -1;
    public Scroller scroller;
    public OnScrollListener scrollListener;
    public INiuXListViewListener listViewListener;
    /**
     * Chooses what computeScroll drives: 0 animates the header's visible height, 1 the footer's
     * bottom margin.
     */
    public int scrollTarget;
    /**
     * Item count from the last onScroll call, headers and footer included; it is compared with the
     * last visible position to tell when the list bottom is showing.
     */
    public int totalItemCount;
    public boolean loadingMore;
    public boolean pullRefreshEnabled = true;
    public boolean pullLoadEnabled;
    public boolean refreshing = false;
    public boolean footerAdded = false;
    /**
     * 是否需要在下次updateHeaderHeight是恢复hint文案为常规下拉hint
     */
    public boolean needsHintUpdate = false;
    public RefreshTips refreshTips = new DefaultPullToRefreshTips();
    public boolean headerHintEnabled = true;
    /**
     * Footer pull distance, 10 dp in pixels, beyond which a release starts loading more.
     */
    public final int footerTriggerHeight;
    /**
     * Headers added through the overridden addHeaderView methods; showEmptyView and hideEmptyView
     * walk this list.
     */
    public List<View> headerViews = new ArrayList<View>();
    public View emptyView;
    public View emptyHeaderView;
    public NiuXListViewHeader header;
    /**
     * Height of the header content, read once after the first layout; it stays 0 until then, which
     * is why the progress divisions check it.
     */
    public int headerHeight;
    public RelativeLayout headerContent;
    public TextView headerTime;
    public View headerTimeLayout;
    public XListViewFooter footer;
    public TextView emptyMainText;
    public TextView emptySubText;
    public TextView emptyOptView;
    public ImageView emptyIcon;
    public OnShowHeaderListener showHeaderListener;

    public NiuXListView(Context context) {
        this(context, null);
    }

    public NiuXListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiuXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footerTriggerHeight = dip2px(context, 10);
        initView(context);
        setSelector(new ColorDrawable(0));
    }

    public void setShowRefreshTime(boolean hasTime) {
        // no logic
    }

    public void setRefreshTime(String time) {
        // no logic
    }

    @Override
    public void addHeaderView(View v) {
        headerViews.add(v);
        super.addHeaderView(v);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        headerViews.add(v);
        super.addHeaderView(v, data, isSelectable);
    }

    @Override
    public boolean removeHeaderView(View v) {
        headerViews.remove(v);
        return super.removeHeaderView(v);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public final void initView(Context context) {
        setOverScrollMode(OVER_SCROLL_NEVER);
        // init header view
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registers the list itself with the superclass, because the overridden
        // setOnScrollListener only stores the client's listener; onScroll then records
        // totalItemCount and forwards each event.
        super.setOnScrollListener(this);
        header = new NiuXListViewHeader(context);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing
            }
        });
        header.setFocusable(false);
        header.setPressed(false);
        header.setEnabled(false);
        header.setSelected(false);
        headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        headerTimeLayout = header.findViewById(R.id.xlistview_header_ll_time);
        // Goes through the override, so the pull header is also in headerViews.
        addHeaderView(header);
        // init footer
        footer = new XListViewFooter(context);
        // init header height
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself after the first layout, so later size changes of the
                // header content do not update headerHeight.
                headerHeight = headerContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        this.setHeaderHintText(refreshTips.getRandomTip());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only on the first call, so replacing the adapter does not add it
        // twice; it is added before super.setAdapter so the adapter is wrapped together with it.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void computeScroll() {
        // While the animation runs, each frame copies the scroller's current Y into the target;
        // for the header the progress follows, e.g. 60 px visible of a 120 px header gives 50.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                header.setVisiableHeight(scroller.getCurrY());
                if (headerHeight != 0) {
                    header.setProgress(header.getVisiableHeight() * 100 / headerHeight);
                }
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            // Keeps computeScroll being called until the scroller finishes.
            postInvalidate();
            notifyXScrolling();
        } else {
            // A pending hint change is applied only after the animation has ended, so the tip
            // changes once the header has moved back.
            if (true == needsHintUpdate) {
                needsHintUpdate = false;
                setHeaderHintText(refreshTips.getRandomTip());
            }
        }
        super.computeScroll();
    }

    public final void notifyXScrolling() {
        if (scrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) scrollListener;
            l.onXScrolling(this);
        }
    }

    public final void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollTarget = 1;
            // Animates the margin from its current value to 0 over 400 ms.
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    public final void resetHeaderHeight() {
        int height = header.getVisiableHeight();
        // Three cases: a hidden header needs nothing, a refreshing header no taller than
        // headerHeight stays put, and otherwise the header animates to 0, or to headerHeight when
        // refreshing and pulled past it.
        if (height == 0) {
            return; // not visible.
        }
        if (refreshing && height <= headerHeight) {
            return; // header refreshing
        }
        needsHintUpdate = true;
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (refreshing && height > headerHeight) {
            // Example: refreshing with 180 px visible and headerHeight 120 scrolls by -60, and the
            // tip is kept because the header stays open.
            needsHintUpdate = false;
            finalHeight = headerHeight;
        }
        scrollTarget = 0;
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    public final void updateFooterHeight(float delta) {
        int height = footer.getBottomMargin() + (int) delta;
        // The footer follows the finger only while loading is enabled and idle. STATE_READY is past
        // the trigger height, STATE_NORMAL is below it.
        if (pullLoadEnabled && !loadingMore) {
            if (height > footerTriggerHeight) { // exceed trigger height.
                footer.setState(XListViewFooter.STATE_READY);
            } else {
                footer.setState(XListViewFooter.STATE_NORMAL);
            }
            // Reached only when loading is enabled and idle; otherwise the drag leaves the margin
            // where it is.
            footer.setBottomMargin(height);
        }
    }

    public View getXHeaderView() {
        return header;
    }

    public final void updateHeaderHeight(float delta) {
        // The height changes even when pull refresh is disabled or a refresh runs; only the state
        // and progress updates depend on those flags.
        header.setVisiableHeight((int) delta + header.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) {
            // Past headerHeight the header reports ready; below it the progress shows the fraction
            // pulled, and the division is skipped while headerHeight is still 0.
            if (header.getVisiableHeight() > headerHeight) {
                header.setState(NiuXListViewHeader.STATE_READY);
            } else {
                if (headerHeight != 0) {
                    header.setState(NiuXListViewHeader.STATE_NORMAL);
                    header.setProgress(header.getVisiableHeight() * 100 / headerHeight);
                }
            }
        }
        // Keeps the list at its first position so the growing header stays in view.
        setSelection(0);
    }

    public void hideEmptyView() {
        if (null == emptyView) {
            return;
        }

        // Restores the content of each tracked header that has the niuxlistview_header_content id;
        // the empty view's own header is not in headerViews, so it is left alone.
        for (View h : headerViews) {
            View content = h.findViewById(R.id.niuxlistview_header_content);
            if (null != content) {
                content.setVisibility(VISIBLE);
            }
        }

        emptyView.setVisibility(GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // send to user's listener
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // send to user's listener
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose down event did not reach this method, so the first move measures
        // from its own position instead of from -1.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a 90 px downward finger move grows the header by 90 / 1.8 = 50 px.
                final float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                // The header branch wins when the first item is showing and the header is open or
                // the finger moves down; otherwise, at the last item, an open footer or an upward
                // move pulls the footer.
                if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    updateHeaderHeight(deltaY / headDeltaHeightAdjustRate);
                    notifyXScrolling();
                    if (showHeaderListener != null) {
                        showHeaderListener.onShow(header);
                    }
                } else if (getLastVisiblePosition() == totalItemCount - 1 && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up.
                    updateFooterHeight(-deltaY / footDeltaHeightAdjustRate);
                }
                break;
            // Any action other than down and move, such as up or cancel, ends the drag.
            default:
                lastTouchY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (pullRefreshEnabled && header.getVisiableHeight() > headerHeight) {
                        header.setState(NiuXListViewHeader.STATE_REFRESHING);
                        // onRefresh fires only on the change into refreshing, so releasing again
                        // during a refresh does not call it twice.
                        if (null != listViewListener && (!refreshing)) {
                            listViewListener.onRefresh();
                        }
                        refreshing = true;
                    }
                    // Runs after the refresh decision, so the header settles at headerHeight when
                    // refreshing and collapses otherwise.
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    // A release with the footer pulled past footerTriggerHeight starts loading,
                    // and then the margin animates back to 0.
                    if (pullLoadEnabled && footer.getBottomMargin() > footerTriggerHeight) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The superclass still sees every event, so the list scrolls normally alongside the pull
        // handling.
        return super.onTouchEvent(ev);
    }

    public void setEmptyHeaderHintText() {
        // From here on setHeaderHintText writes an empty text whatever it is given.
        headerHintEnabled = false;
        header.setHintText("");
    }

    /**
     * refresh callback
     */
    public void setNiuXListViewListener(INiuXListViewListener l) {
        listViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stores the listener instead of installing it; the list stays its own scroll listener and
        // forwards both callbacks, plus onXScrolling when the listener implements
        // OnXScrollListener.
        this.scrollListener = listener;
    }

    public void setOnShowHeaderListener(OnShowHeaderListener l) {
        showHeaderListener = l;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footer.hide();
            footer.setOnClickListener(null);
        } else {
            // Re-enabling clears any unfinished load and lets a tap on the footer start loading,
            // behind the same duplicate guard as a pull.
            loadingMore = false;
            footer.show();
            footer.setState(XListViewFooter.STATE_NORMAL);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            // INVISIBLE hides the content but keeps its space; dragging still changes the header
            // height, since updateHeaderHeight applies the height change before checking this
            // flag.
            headerContent.setVisibility(INVISIBLE);
        } else {
            headerContent.setVisibility(VISIBLE);
        }
    }

    public void setRefreshTips(RefreshTips rt) {
        refreshTips = rt;
        // The list and the header each keep their own reference, so both are updated.
        header.setRefreshTips(rt);
    }

    /**
     * 设置空页面的标题及按钮
     *
     * @param iconResId 图像资源ID
     * @param mainText  标题文本
     * @param subText   标题下文本
     * @param optMode   可操作模式：MODE_BUTTON_OPT 按钮模式，MODE_LINK_OPT 文字链方式,MODE_NO_OPT不需要操作
     * @param optText   空页面按钮文本
     * @param l         按钮点击事件监听
     */
    public void setEmptyView(int iconResId, String mainText, String subText, int optMode, String optText, android.view.View.OnClickListener l) {
        // A previous empty header is removed first, so repeated calls do not stack them.
        if (null != emptyHeaderView) {
            removeHeaderView(emptyHeaderView);
        }
        emptyHeaderView = ListView.inflate(getContext(), R.layout.ad_niuxlistview_view_empty_common, null);
        emptyView = emptyHeaderView.findViewById(R.id.empty_view);
        emptyIcon = (ImageView) emptyView.findViewById(R.id.iv_icon);
        emptyMainText = (TextView) emptyView.findViewById(R.id.tv_main);
        emptySubText = (TextView) emptyView.findViewById(R.id.tv_sub);
        // Any optMode other than the button or link mode leaves no action view, and the later
        // setEmptyOpt methods then do nothing.
        if (MODE_BUTTON_OPT == optMode) {
            emptyOptView = (TextView) emptyView.findViewById(R.id.tv_opt_btn);
        } else if (MODE_LINK_OPT == optMode) {
            emptyOptView = (TextView) emptyView.findViewById(R.id.tv_opt_link);
        } else {
            emptyOptView = null;
        }
        if (null != emptyOptView) {
            emptyOptView.setText(optText);
            emptyOptView.setVisibility(VISIBLE);
            emptyOptView.setOnClickListener(l);
        }
        // Positive ids set the image and -200 hides the icon; other values keep the layout's
        // default image.
        if (iconResId > 0) {
            emptyIcon.setImageResource(iconResId);
        }
        if (iconResId == -200) {
            emptyIcon.setVisibility(GONE);
        }
        if (null != mainText) {
            emptyMainText.setText(mainText);
            emptyMainText.setVisibility(VISIBLE);
        } else {
            emptyMainText.setVisibility(GONE);
        }
        if (null != subText) {
            emptySubText.setText(subText);
            emptySubText.setVisibility(VISIBLE);
        } else {
            emptySubText.setVisibility(GONE);
        }
        // Added through super, so it stays out of headerViews and is not hidden by the loop in
        // showEmptyView.
        super.addHeaderView(emptyHeaderView);
    }

    public void setEmptyMainText(String mainText) {
        if (null == emptyMainText) {
            return;
        }
        if (null != mainText) {
            emptyMainText.setText(mainText);
            emptyMainText.setVisibility(VISIBLE);
        } else {
            emptyMainText.setVisibility(GONE);
        }
    }

    public void setEmptySubText(String subText) {
        if (null == emptySubText) {
            return;
        }
        if (null != subText) {
            emptySubText.setText(subText);
            emptySubText.setVisibility(VISIBLE);
        } else {
            emptySubText.setVisibility(GONE);
        }
    }

    public void setEmptyOptText(String optText) {
        if(null == emptyOptView){
            return;
        }
        // Null or empty text hides the action view.
        if(TextUtils.isEmpty(optText)){
            emptyOptView.setVisibility(GONE);
        }else{
            emptyOptView.setVisibility(VISIBLE);
        }
        emptyOptView.setText(optText);
    }

    public void setEmptyOptVisible(boolean show){
        if(null == emptyOptView){
            return;
        }
        if(show){
            emptyOptView.setVisibility(View.VISIBLE);
        }else{
            emptyOptView.setVisibility(View.GONE);
        }

    }

    public void showEmptyView() {
        // Does nothing until setEmptyView has run; then it hides the content of the tracked
        // headers so that only the empty view shows.
        if (null == emptyView) {
            return;
        }
        for (View h : headerViews) {
            View content = h.findViewById(R.id.niuxlistview_header_content);
            if (null != content) {
                content.setVisibility(GONE);
            }
        }
        emptyView.setVisibility(VISIBLE);
    }

    public void startLoadMore() {
        // The flag blocks repeated onLoadMore calls until stopLoadMore clears it.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        footer.setState(XListViewFooter.STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    public void startRefresh() {
        if (!pullRefreshEnabled) {
            return;
        }
        if (refreshing) {
            return;
        }
        // updateHeaderHeight truncates this amount to an int and sets the header state before
        // refreshing is set to true.
        updateHeaderHeight(5.555556F);
        notifyXScrolling();
        refreshing = true;
        header.setState(NiuXListViewHeader.STATE_REFRESHING);
        if (null != listViewListener) {
            listViewListener.onRefresh();
        }
        // UNSPECIFIED specs give the content's natural height even before the first layout has set
        // headerHeight.
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerContent.measure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = headerContent.getMeasuredHeight();

        scrollTarget = 0;
        needsHintUpdate = false;
        // Opens the header from 0 to that height over 400 ms; needsHintUpdate is cleared so the
        // tip stays when the animation ends.
        scroller.startScroll(0, 0, 0, measuredHeight, 400);
        invalidate();
    }

    public void setHeaderHintText(String headerText) {
        if (headerHintEnabled) {
            header.setHintText(headerText);
        } else {
            header.setHintText("");
        }
    }

    public void setHeaderHintColor(int color) {
        header.setHintTextViewColor(color);
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footer.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void stopRefresh() {
        // With refreshing now false, resetHeaderHeight collapses the header to 0 and schedules a
        // new tip.
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * onRefresh follows a release past headerHeight or a startRefresh call; onLoadMore follows a
     * footer release past the trigger or a footer tap.
     */
    public static interface INiuXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }

    /**
     * Must be passed through setOnScrollListener; onXScrolling then fires on each header drag step
     * and each scroller frame.
     */
    public static interface OnXScrollListener extends OnScrollListener {
        public void onXScrolling(View view);
    }

    /**
     * new interface compare to onXScrolling
     */
    public static interface OnShowHeaderListener {
        /**
         * Called on each move event that changes the header height.
         */
        public void onShow(View headerView);
    }
}
