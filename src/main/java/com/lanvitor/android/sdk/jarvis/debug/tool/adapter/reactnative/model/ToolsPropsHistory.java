/*
 * Record of one React Native page or module event, as returned by `getCurrentPropsHistory` and
 * delivered to `subscribeHistoryEvent` callbacks. The no-argument constructor leaves `timestamp`
 * at 0 and every reference field null, for filling through setters. The full constructor sets all
 * eight fields at once.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model;

import java.util.Map;

public class ToolsPropsHistory {

    /**
     * Stored as given; this class applies no clock or unit of its own.
     */
    public long timestamp;

    public String name;

    public String router;

    public String action;

    public String branch;

    public String version;

    /**
     * The map is held by reference, so later changes made by whoever supplied it are visible
     * through `getProps`.
     */
    public Map<String, Object> props;

    public OperateType operateType;

    public ToolsPropsHistory() {
    }

    public ToolsPropsHistory(long timestamp, String name, String router,
                             String action, String branch, String version,
                             Map<String, Object> props, OperateType operateType) {
        this.timestamp = timestamp;
        this.name = name;
        this.router = router;
        this.action = action;
        this.branch = branch;
        this.version = version;
        this.props = props;
        this.operateType = operateType;
    }


    /**
     * The four kinds form two pairs: page appear and disappear, and module enter and exit.
     */
    public enum OperateType {
        PAGE_APPEAR,
        PAGE_DISAPPEAR,
        MODULE_ENTER,
        MODULE_EXIT
    }

    public String getAction() {
        return this.action;
    }

    public String getBranch() {
        return this.branch;
    }

    public String getName() {
        return this.name;
    }

    public OperateType getOperateType() {
        return this.operateType;
    }

    public Map<String, Object> getProps() {
        return this.props;
    }

    public String getRouter() {
        return this.router;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getVersion() {
        return this.version;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperateType(OperateType operateType) {
        this.operateType = operateType;
    }

    public void setProps(Map<String, Object> props) {
        this.props = props;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
