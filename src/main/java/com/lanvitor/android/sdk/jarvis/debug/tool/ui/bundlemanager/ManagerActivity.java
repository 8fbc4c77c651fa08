/*
 * Holds two bundle lists in a ViewPager, the React Native fragment at index 0 and the H5 fragment
 * at index 1, and keeps a two-state tab view in step with it both ways: a page change sets the tab
 * state, and a tab click sets the current page. The right navigation button resets all versions
 * through whichever fragment is on the current page, showing a loading dialog until that
 * fragment's callback returns.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.bundlemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.ToolsLambdaCallback;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.common.JarvisContainerTypeTabView;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.common.JarvisNavigationBar;
import com.lanvitor.android.jarvis.webview.core.widget.loading.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一的 bundle 管理 Activity
 * 包含 RN bundle 和 H5 bundle
 */
public class ManagerActivity extends AppCompatActivity
        implements JarvisNavigationBar.JarivsNavigationBarClickListener,
        JarvisContainerTypeTabView.OnClickStateListener,
        ViewPager.OnPageChangeListener {

    /**
     * The add order fixes the page indexes that onPageSelected and onStateClick rely on;
     * instantiateItem may replace entries with the instances actually attached.
     */
    public List<Fragment> mFragments;
    public ViewPager mViewPager;
    public JarvisContainerTypeTabView mTabView;
    public JarvisNavigationBar mNavigationBar;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, ManagerActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jarvis_activity_bundle_manager);
        initData();
        initView();
    }

    private void initData() {
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mFragments = new ArrayList<>();
        mFragments.add(ManagerRNFragment.newInstance());
        mFragments.add(ManagerH5Fragment.newInstance());
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
        // The limit equals the page count, so with two pages neither fragment is torn down while
        // switching between them.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        mNavigationBar = findViewById(R.id.navigation_bar);
        mNavigationBar.setClickListener(this);

        mTabView = findViewById(R.id.tab_view);
        // Set by hand to match page 0 chosen above.
        mTabView.setState(JarvisContainerTypeTabView.State.TAB_RN);
        mTabView.setOnClickStateListener(this);
    }

    @Override
    public void onNavigationBarClick(JarvisNavigationBar.NavigationBarTag tag) {
        if (tag == JarvisNavigationBar.NavigationBarTag.LEFT) {
            onBackPressed();
        } else if (tag == JarvisNavigationBar.NavigationBarTag.RIGHT) {
            // 重置版本
            int index = mViewPager.getCurrentItem();

            // The current page index picks the fragment, and its class decides which reset to run.
            Fragment fragment = mFragments.get(index);
            if (fragment instanceof ManagerH5Fragment) {
                LoadingDialogHelper.showLoadingDialog(this);
                ((ManagerH5Fragment) fragment).resetAllVersion(new ToolsLambdaCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        LoadingDialogHelper.closeLoadingDialog();
                        // A null or false result both count as a failed reset.
                        int msRes = result != null && result ? R.string.jarvis_bundle_manager_all_reset_success : R.string.jarvis_bundle_manager_all_reset_failed;
                        Toast.makeText(ManagerActivity.this, msRes, Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (fragment instanceof ManagerRNFragment) {
                LoadingDialogHelper.showLoadingDialog(this);
                ((ManagerRNFragment) fragment).resetAllVersion(new ToolsLambdaCallback<Void>() {
                    @Override
                    public void onCallback(Void result) {
                        LoadingDialogHelper.closeLoadingDialog();
                        // The React Native reset callback carries no result, so it always reports
                        // success.
                        int msRes = R.string.jarvis_bundle_manager_all_reset_success;
                        Toast.makeText(ManagerActivity.this, msRes, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public class MyAdapter extends FragmentPagerAdapter {

        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a fragment the FragmentManager already holds, for example
            // after recreation, instead of the one from getItem; storing it keeps mFragments
            // pointing at the shown instances so resets reach them.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions other than 0 and 1 leave the tab state unchanged.
        if (position == 0) {
            mTabView.setState(JarvisContainerTypeTabView.State.TAB_RN);
        } else if (position == 1) {
            mTabView.setState(JarvisContainerTypeTabView.State.TAB_H5);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onStateClick(JarvisContainerTypeTabView.State state) {
        if (state == JarvisContainerTypeTabView.State.TAB_RN) {
            mViewPager.setCurrentItem(0);
        } else if (state == JarvisContainerTypeTabView.State.TAB_H5) {
            mViewPager.setCurrentItem(1);
        }
    }

}
