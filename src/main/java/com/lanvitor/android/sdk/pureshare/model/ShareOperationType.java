package com.lanvitor.android.sdk.pureshare.model;

/**
 * The entries a share panel can offer. The codes of the app channels are the ones
 * ShareSocialWindowDelegate checks against the channel's environment.
 */
public enum ShareOperationType {
    SHARE_CHAT(274, "微信"),
    SHARE_CIRCLE(275, "朋友圈"),
    SHARE_QQ(276, "QQ"),
    SHARE_QZONE(277, "QQ空间"),
    COPY_LINK(278, "复制链接"),
    PREVIEW_SHARE(279, "预览"),
    SHARE_MINI_PROGRAM(280, "小程序"),
    SHARE_DINGDING(281, "钉钉"),
    SHARE_NINE_PHOTO(282, "九宫格"),
    SHARE_PHOTO(283, "图片"),
    EXTRA(0, "");

    private final int type;
    private final String name;

    ShareOperationType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
