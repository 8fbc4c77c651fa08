/*
 * Shows container information on two swipeable pages: React Native details at index 0 and
 * H5/WebView details at index 1. The pager, the tab view and the navigation bar are kept in step.
 * Selecting a page updates the tab state and the bar's right text, and clicking a tab moves the
 * pager. The bar's left action goes back, and its right action opens H5BridgeActivity. The page
 * indexes 0 and 1 used in onPageSelected and onStateClick depend on the order in which initView
 * adds the fragments.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.containerinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.common.JarvisContainerTypeTabView;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.common.JarvisNavigationBar;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.containerinfo.h5bridge.H5BridgeActivity;

import java.util.ArrayList;
import java.util.List;

public class ContainerInfoActivity extends AppCompatActivity implements JarvisNavigationBar.JarivsNavigationBarClickListener, JarvisContainerTypeTabView.OnClickStateListener, ViewPager.OnPageChangeListener {
    public JarvisNavigationBar mNavigationBar;
    public JarvisContainerTypeTabView mTabView;
    public ViewPager mViewPager;
    public List<Fragment> mFragments;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ContainerInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jarvis_activity_container_info);

        initView();
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);

        mFragments = new ArrayList<>();
        // This order fixes RN as page 0 and H5 as page 1.
        mFragments.add(ContainerInfoFragment.newRNInstance(this));
        mFragments.add(ContainerInfoFragment.newH5Instance(this));

        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments alive rather than recreating them
        // while swiping.
        mViewPager.setOffscreenPageLimit(2);

        mNavigationBar = findViewById(R.id.navigation_bar);
        mNavigationBar.setClickListener(this);
        mTabView = findViewById(R.id.tab_view);
        // The state is set before the listener is registered, so the initial selection does not
        // call onStateClick.
        mTabView.setState(JarvisContainerTypeTabView.State.TAB_RN);
        mTabView.setOnClickStateListener(this);
    }

    @Override
    public void onNavigationBarClick(JarvisNavigationBar.NavigationBarTag tag) {
        if (tag == JarvisNavigationBar.NavigationBarTag.LEFT) {
            // LEFT is raised only by the back icon.
            onBackPressed();
        } else if (tag == JarvisNavigationBar.NavigationBarTag.RIGHT) {
            // RIGHT is raised by the right text or icon. Its label is set only on the H5 page.
            H5BridgeActivity.startActivity(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            // Switching back to the RN page blanks the right text that the H5 page set.
            mNavigationBar.setRightText("");
            mTabView.setState(JarvisContainerTypeTabView.State.TAB_RN);
        } else if (position == 1) {
            // Moving the tab here also calls onStateClick, which asks the pager for the page it is
            // already on.
            mNavigationBar.setRightText("bridge 列表");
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

    /**
     * Returns the fragments prebuilt in initView rather than creating them per position, so
     * getCount and getItem follow mFragments.
     */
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
    }

}
