/*
 * Serializable record of one captured HTTP exchange that also serves as a list row, either a group
 * title or a content item depending on type; the expand state only has meaning for titles.
 */
package com.lanvitor.networkplugin.data;

import java.io.Serializable;

public class HttpVO implements Serializable {
    public String url;
    public String baseUrl;
    public String method;
    public String requestParams;//get请求参数
    public String requestHeader;
    public String requestBody;
    public String responseHeader;
    public String responseBody;
    public int type;
    public static int TYPE_TITLE = 0;//标题
    public static int TYPE_CONTENT = 1;//内容
    public boolean expand;//标题是否展开
    public int position;//若展开了，在列表内的position

    public HttpVO(int type) {
        this.type = type;
    }

    /**
     * Content rows always report false, whatever expand holds.
     */
    public boolean isExpand() {
        return type == TYPE_TITLE && expand;
    }

    public void setExpand(boolean isExpand) {
        // Ignored for content rows, so only titles can be expanded.
        if (type != TYPE_TITLE) {
            return;
        }
        this.expand = isExpand;
    }

}
