/*
 * Holds the title, message and button items for the shake dialog. Values set on the Builder stay
 * there; refreshTitle, refreshMsg, refreshItems and addItem store overrides in the config's own
 * fields. Each getter returns the override when set and otherwise the builder's value. getConfig
 * packs the current result into a ConfigBean for caching.
 */
package com.lanvitor.android.library.shake;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class ShakeCenterConfig {

    private Builder builder;
    private List<ItemBean> items;

    private void setItems(List<ItemBean> items) {
        this.items = items;
    }

    /**
     * A null item is ignored. When items exist, the list from getItems is changed in place, and
     * that list may be the builder's or one a caller passed in; a new list is made only when none
     * exists.
     */
    public void addItem(ItemBean itemBean) {
        if (null == itemBean) return;
        List<ItemBean> items = getItems();
        if (null == items) {
            items = new ArrayList<>();
        }
        items.add(itemBean);

        setItems(items);
    }

    private ItemBean messageConfig;

    private void setMessageConfig(ItemBean messageConfig) {
        this.messageConfig = messageConfig;
    }

    private ItemBean titleConfig;

    private void setTitleConfig(ItemBean titleConfig) {
        this.titleConfig = titleConfig;
    }

    public ShakeCenterConfig(Builder builder) {
        this.builder = builder;
    }

    /**
     * Refers to the current parts rather than copying them, and leaves priority null and force
     * false.
     */
    public ConfigBean getConfig() {
        return new ConfigBean(getTitleConfig(), getMessageConfig(), getItems());
    }

    public List<ItemBean> getItems() {
        if (null != this.items) return items;
        if (null == builder) return null;
        return Builder.getItemsOf(builder);
    }

    /**
     * An override from refreshMsg wins; otherwise the builder's message, or null when neither is
     * set.
     */
    public ItemBean getMessageConfig() {
        if (null != messageConfig) return messageConfig;
        if (null == builder) return null;
        if (null != Builder.getMessageConfigOf(builder)) {
            return Builder.getMessageConfigOf(builder);
        }
        return null;
    }

    public ItemBean getTitleConfig() {
        if (null != titleConfig)
            return titleConfig;
        if (null == builder) return null;
        if (null != Builder.getTitleConfigOf(builder)) {
            return Builder.getTitleConfigOf(builder);
        }
        return null;
    }

    /**
     * Null arguments are ignored, so an override can never be cleared back to the builder's value.
     */
    public void refreshItems(List<ItemBean> itemBeans) {
        if (null == itemBeans) return;
        setItems(itemBeans);
    }

    public void refreshMsg(ItemBean messageConfig) {
        if (null == messageConfig) return;
        setMessageConfig(messageConfig);
    }

    public void refreshTitle(ItemBean titleConfig) {
        if (null == titleConfig) return;
        setTitleConfig(titleConfig);
    }

    public static class Builder {
        private List<ItemBean> items;
        private ItemBean messageConfig;
        private ItemBean titleConfig;


        private static ItemBean getTitleConfigOf(Builder builder) {
            return builder.titleConfig;
        }

        private static List getItemsOf(Builder builder) {
            return builder.items;
        }

        private static ItemBean getMessageConfigOf(Builder builder) {
            return builder.messageConfig;
        }

        public ShakeCenterConfig build() {
            return new ShakeCenterConfig(this);
        }

        /**
         * Parses each string with a new Gson into an ItemBean. Null or empty input gives null
         * rather than an empty list, and malformed JSON makes Gson throw JsonSyntaxException.
         */
        List<ItemBean> parseItemJsons(List<String> itemJsons){
            if (null == itemJsons || itemJsons.isEmpty()) return null;
            List<ItemBean> items = new ArrayList<>();
            for (String itemJson : itemJsons) {
                ItemBean item = new Gson().fromJson(itemJson, ItemBean.class);
                items.add(item);
            }
            return items;
        }
        /**
         * Replaces any items set earlier, as setItems does; the last call wins.
         */
        public Builder setItemjsons(List<String> itemJsons) {
            this.items = parseItemJsons(itemJsons);
            return this;
        }

        public Builder setItems(List<ItemBean> items) {
            this.items = items;
            return this;
        }

        public Builder setMsgConfig(ItemBean message) {
            this.messageConfig = message;
            return this;
        }

        public Builder setTitleConfig(ItemBean title) {
            this.titleConfig = title;
            return this;
        }

    }
}
