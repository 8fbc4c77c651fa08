/*
 * One aggregated heat-map point for a page element: the element and its parent, a position in
 * percent, and how many records hit that point; convert copies it into a SendInfoModel for
 * sending.
 */
package com.lanvitor.android.sdk.heatmap.lib.model;

public class HeatMapDataModel {
    public String pageId;        //页面标识
    public String elementId;     //元素ID
    public String elementPId;    //元素父ID

    public float x;         //X百分比-记录点
    public float y;         //Y百分比-记录点
    public int cn;          //当前点的累计数量

    /**
     * A field-for-field copy into a new object on each call; only the count is renamed, with cn
     * becoming samePointCount.
     */
    public SendInfoModel convert() {
        SendInfoModel sendInfoModel = new SendInfoModel();
        sendInfoModel.samePointCount = this.cn;
        sendInfoModel.x = this.x;
        sendInfoModel.y = this.y;
        sendInfoModel.pageId = this.pageId;
        sendInfoModel.elementId = this.elementId;
        sendInfoModel.elementPId = this.elementPId;
        return sendInfoModel;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HeatMapDataModel{");
        sb.append("pageId='").append(pageId).append('\'');
        sb.append(", elementId='").append(elementId).append('\'');
        sb.append(", elementPId='").append(elementPId).append('\'');
        sb.append(", x=").append(x);
        sb.append(", y=").append(y);
        sb.append(", cn=").append(cn);
        sb.append('}');
        return sb.toString();
    }
}
