package com.lanvitor.widgets.niuxlistview;

/**
 * Source of the hint shown in the pull-down header.
 */
public interface RefreshTips {
    String getRandomTip();
}
