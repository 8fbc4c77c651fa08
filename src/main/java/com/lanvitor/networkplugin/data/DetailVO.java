package com.lanvitor.networkplugin.data;

/**
 * One row of NetInfoAdapter: type 0 is a title only, type 1 a title with a collapsible content.
 */
public class DetailVO {
    public String title;
    public String content;
    public boolean isExpand;
    public int type;

    public DetailVO(String title, String content, boolean isExpand, int type) {
        this.title = title;
        this.content = content;
        this.isExpand = isExpand;
        this.type = type;
    }
}
