/*
 * Returns one of three fixed pull-to-refresh hints, picked uniformly at random on each call.
 */
package com.lanvitor.widgets.niuxlistview;

import java.util.Random;

public class DefaultPullToRefreshTips implements RefreshTips {

    public static final String[] TIPS = {"下拉刷新", "下拉即可刷新", "再往下拉一点就刷新啦"};
    public Random random = new Random();

    @Override
    public String getRandomTip() {
        return TIPS[random.nextInt(TIPS.length)];
    }
}
