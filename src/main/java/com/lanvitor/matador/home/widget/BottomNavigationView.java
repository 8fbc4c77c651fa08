/*
 * Bottom tab bar with a home tab, a "mine" tab and an add-car button. It keeps the shown page in
 * currentPage and the home tab's scroll mode in scrollNavigationStatus. A home click first runs
 * handleHomeReselect against the old currentPage. selectPage then swaps the icons, notifies
 * OnSelectedListener with 0 or 1 and records the new page. setScrollNavigation switches the home
 * tab between its normal and back-to-top look, and that mode decides whether a home reselect fires
 * OnScrollNavigateListener.
 */
package com.lanvitor.matador.home.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lanvitor.android.sdk.mobstat.lib.MobStat;
import com.lanvitor.matador.home.AddCarDialog;
import com.lanvitor.matador.home.R;

public class BottomNavigationView extends LinearLayout implements View.OnClickListener {
    public View homeView;
    public View mineView;
    public View addCarView;

    public ImageView homeImageView;
    public TextView homeTextView;
    public ImageView mineImageView;
    public TextView mineTextView;

    /**
     * Both listeners are optional; each call site checks for null, so an unset listener just drops
     * the event.
     */
    public OnScrollNavigateListener scrollNavigateListener;
    public OnSelectedListener selectedListener;

    public static final String ON_TOP = "onTop";
    public static final String TO_TOP = "toTop";
    public String scrollNavigationStatus = ON_TOP;
    /**
     * Starts as "page_home", so the first home click counts as a reselect, and the first
     * selectPage("page_home") changes no icon and calls no listener.
     */
    public String currentPage = "page_home";

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setBackgroundColor(0xffffffff);

        setClipChildren(false);
        setClipToPadding(false);

        setElevation(12);

        LayoutInflater.from(context).inflate(R.layout.view_bottom_navigation, this);
    }

    /**
     * Child lookups and click wiring happen only when the framework calls onFinishInflate after
     * inflating this view from XML; until then every view field stays null.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        homeView = findViewById(R.id.home);
        mineView = findViewById(R.id.mine);
        addCarView = findViewById(R.id.add_car);

        homeImageView = findViewById(R.id.home_imgv);
        homeTextView = findViewById(R.id.home_tv);
        mineImageView = findViewById(R.id.mine_imgv);
        mineTextView = findViewById(R.id.mine_tv);

        homeView.setOnClickListener(this);
        mineView.setOnClickListener(this);
        addCarView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The reselect check must run before selectPage, because selectPage overwrites currentPage
        // and the check compares against the page shown before the click.
        if (v == homeView) {
            handleHomeReselect("page_home");
            selectPage("page_home");
        } else if (v == mineView) {
            selectPage("page_mine");
        } else if (v == addCarView) {
            MobStat.onEvent("XCN_APP_HOME_PUB_FOOTER");
            AddCarDialog addCarDialog = new AddCarDialog(getContext());
            addCarDialog.show();
        }
    }

    public void setOnScrollNavigateListener(OnScrollNavigateListener scrollNavigateListener) {
        this.scrollNavigateListener = scrollNavigateListener;
    }

    public void setOnSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * 主导航 “车牛”、“回到顶部”
     */
    public void setScrollNavigation(@NonNull String status) {
        // TextUtils.isEmpty also catches null, so an empty status keeps the old mode; a non-empty
        // value other than the two constants is stored, changes nothing on screen and blocks later
        // home reselects.
        if (TextUtils.isEmpty(status)) {
            return;
        }
        scrollNavigationStatus = status;
        if (scrollNavigationStatus.equals(ON_TOP)) {
            homeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_home_selected));
            homeTextView.setText("车牛");
        } else if (scrollNavigationStatus.equals(TO_TOP)) {
            homeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_home_to_top));
            homeTextView.setText("回到顶部");
        }
    }

    /**
     * Fires onScrollNavigate only for a home click while home is already current and the mode is
     * TO_TOP; e.g. currentPage "page_home" with TO_TOP gives one callback, while "page_mine" gives
     * none.
     */
    public final void handleHomeReselect(String targetPage) {
        // 其他页面跳转：不处理
        if (!targetPage.equals("page_home")) {
            return;
        }

        // 不是回到首页操作：不处理
        if (!targetPage.equals(currentPage)) {
            return;
        }

        // 回到首页 目前所在“onTop”下：不处理
        if (!scrollNavigationStatus.equals(TO_TOP)) {
            return;
        }

        if (scrollNavigateListener != null) {
            scrollNavigateListener.onScrollNavigate();
        }
    }

    /**
     * UI changes and the listener call happen only when the target differs from currentPage, so
     * reselecting is silent; currentPage is still set every time, even for an unrecognised target.
     */
    public final void selectPage(String targetPage) {
        // 首页
        if (targetPage.equals("page_home") && !targetPage.equals(currentPage)) {
            // 车牛
            if (scrollNavigationStatus.equals(ON_TOP)) {
                homeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_home_selected));
                homeTextView.setText("车牛");
            }
            // 回到顶部
            else if (scrollNavigationStatus.equals(TO_TOP)) {
                homeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_home_to_top));
                homeTextView.setText("回到顶部");
            }
            mineImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_mine_unselect));
            if (selectedListener != null) {
                selectedListener.onSelected(0);
            }
        }
        // 我的
        else if (targetPage.equals("page_mine") && !targetPage.equals(currentPage)) {
            // The home label goes back to normal text while mine is shown, but
            // scrollNavigationStatus is kept, so returning home restores the back-to-top look if
            // the mode is still TO_TOP.
            homeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_home_unselect));
            homeTextView.setText("车牛");
            mineImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_mine_selected));
            if (selectedListener != null) {
                selectedListener.onSelected(1);
            }
        }

        currentPage = targetPage;
    }

    public interface OnScrollNavigateListener {
        void onScrollNavigate();
    }

    public interface OnSelectedListener {
        void onSelected(int position);
    }
}
