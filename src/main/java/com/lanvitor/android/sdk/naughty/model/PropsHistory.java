/*
 * Records one routing-parameter snapshot: a timestamp, the name, router, action, branch and
 * version of the page, its parameter map, and which lifecycle transition produced it. An instance
 * is either built empty and filled through the setters, or built in one step through the
 * eight-argument constructor. Every field is public, so callers may also read or write it
 * directly.
 */
package com.lanvitor.android.sdk.naughty.model;

import java.util.Map;

/**
 * 路由参数回溯实体类
 */

public class PropsHistory {

    /**
     * Kind of transition behind a record; SCCRNLifeCycleBridge builds records with PAGE_APPEAR
     * when a page shows and PAGE_DISAPPEAR when it hides.
     */
    public enum OperateType {
        /**
         * 页面出现
         */
        PAGE_APPEAR,
        /**
         * 页面消失
         */
        PAGE_DISAPPEAR,
        /**
         * 业务组件进入
         */
        MODULE_ENTER,
        /**
         * 业务组件退出
         */
        MODULE_EXIT
    }

    public long timestamp;
    public String name;
    public String router;
    public String action;
    public String branch;
    public String version;
    /**
     * The map is held by reference, so later changes by whoever passed it in show up in this
     * record.
     */
    public Map<String, Object> props;
    public OperateType operateType;

    /**
     * Leaves every field at its Java default: timestamp 0 and every reference null.
     */
    public PropsHistory() {
    }

    public String getAction() {
        return action;
    }

    public String getBranch() {
        return branch;
    }

    public String getName() {
        return name;
    }

    public OperateType getOperateType() {
        return operateType;
    }

    public Map<String, Object> getProps() {
        return props;
    }

    public String getRouter() {
        return router;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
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

    /**
     * Assigns each argument straight to the field of the same name, with no null checks or
     * copying.
     */
    public PropsHistory(long timestamp, String name, String router, String action, String branch
            , String version, Map<String, Object> props, OperateType operateType) {
        this.timestamp = timestamp;
        this.name = name;
        this.router = router;
        this.action = action;
        this.branch = branch;
        this.version = version;
        this.props = props;
        this.operateType = operateType;
    }
}
