/*
 * Serializable config for the shake dialog: title, message and button items, plus a priority and
 * force flag that decide whether ShakeCenter accepts it.
 */
package com.lanvitor.android.library.shake;

import java.io.Serializable;
import java.util.List;

public class ConfigBean implements Serializable {
    private List<ItemBean> items;
    private ItemBean message;
    private ItemBean title;
    private String priority;

    public List<ItemBean> getItems() {
        return items;
    }

    public ItemBean getMessage() {
        return message;
    }

    public String getPriority() {
        return priority;
    }
    public boolean isForce() {
        return force;
    }

    private boolean force;

    public ItemBean getTitle() {
        return title;
    }

    /**
     * Sets only the display parts; priority stays null and force false.
     */
    public ConfigBean(ItemBean title, ItemBean message, List<ItemBean> items) {
        this.title = title;
        this.message = message;
        this.items = items;
    }

}
