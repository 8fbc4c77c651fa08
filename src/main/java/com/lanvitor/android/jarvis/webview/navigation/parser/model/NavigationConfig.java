/*
 * Data model that Gson fills from the navigation JSON. It has one public field per key, with
 * getters and setters over those fields. The nested types hold the settings for each bar area
 * (divider, centre, invert, lead, progress and tail), and BtnBean is shared by the lead and tail
 * button lists. @Keep stops code shrinking from removing or renaming the class and its members,
 * which matters because Gson matches JSON keys to field names by reflection. Object-typed fields
 * stay null when their key is absent, so a merge can tell a missing value from false or zero.
 */
package com.lanvitor.android.jarvis.webview.navigation.parser.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 功能：配置文件模型
 */
@Keep
public final class NavigationConfig {
    /**
     * Names two statusBarStyle values. Nothing in this class checks statusBarStyle against them,
     * so any string read from JSON is kept.
     */
    public static final String STATUS_BAR_STYLE_DRAK = "dark";
    public static final String STATUS_BAR_STYLE_LIGHT = "light";
    /**
     * Colours stay raw strings; no format is checked or parsed in this model.
     */
    public String bgColor;

    public BottomDividerMode bottomDividerMode;

    public CenterMode centerMode;

    /**
     * Null when the key is absent; getDisableTranslucentMode decides how that null is read.
     */
    public Boolean disableTranslucentMode;

    public Boolean enable;

    public InvertMode invertMode;

    public LeadMode leadMode;

    public String primaryColor;

    public ProgressMode progressMode;

    public String statusBarStyle;

    public TailMode tailMode;

    public Boolean translucentMode;

    public Boolean translucentStatusAndTitle;
    /** 是否存在更新 */
    public boolean isUpdate;

    public String getBgColor() {
        return bgColor;
    }

    public BottomDividerMode getBottomDividerMode() {
        return bottomDividerMode;
    }

    public CenterMode getCenterMode() {
        return centerMode;
    }

    public Boolean getDisableTranslucentMode() {
        // The only getter that supplies a default: a missing value reads as false, so callers
        // never unbox a null here.
        return disableTranslucentMode == null ? false : disableTranslucentMode;
    }

    public Boolean getEnable() {
        return enable;
    }

    public InvertMode getInvertMode() {
        return invertMode;
    }

    public LeadMode getLeadMode() {
        return leadMode;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public ProgressMode getProgressMode() {
        return progressMode;
    }

    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    public TailMode getTailMode() {
        return tailMode;
    }

    /**
     * Returns the wrapper as is, so unboxing it into a boolean throws a NullPointerException when
     * the key was absent. The same holds for the other Boolean getters.
     */
    public Boolean getTranslucentMode() {
        return translucentMode;
    }

    public Boolean isTranslucentStatusAndTitle() {
        return translucentStatusAndTitle;
    }

    /**
     * Primitive, so a JSON file without this key yields false rather than null.
     */
    public boolean isUpdate() {
        return isUpdate;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBottomDividerMode(BottomDividerMode bottomDividerMode) {
        this.bottomDividerMode = bottomDividerMode;
    }

    public void setCenterMode(CenterMode centerMode) {
        this.centerMode = centerMode;
    }

    public void setDisableTranslucentMode(Boolean disableTranslucentMode) {
        this.disableTranslucentMode = disableTranslucentMode;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setInvertMode(InvertMode invertMode) {
        this.invertMode = invertMode;
    }

    public void setLeadMode(LeadMode leadMode) {
        this.leadMode = leadMode;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setProgressMode(ProgressMode progressMode) {
        this.progressMode = progressMode;
    }

    public void setStatusBarStyle(String statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public void setTailMode(TailMode tailMode) {
        this.tailMode = tailMode;
    }

    public void setTranslucentMode(Boolean translucentMode) {
        this.translucentMode = translucentMode;
    }

    public void setTranslucentStatusAndTitle(Boolean translucentStatusAndTitle) {
        this.translucentStatusAndTitle = translucentStatusAndTitle;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * 按钮实体类
     */
    public static class BtnBean {

        /**
         * Kept exactly as read from JSON; this type does no parsing or checking of any of its
         * three strings.
         */
        public String click;

        public String icon;

        public String text;

        public String getClick() {
            return click;
        }

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setText(String text) {
            this.text = text;
        }

    }

    /**
     * 中间按钮配置
     */
    public static class CenterMode {

        public String click;

        public String color;

        public Boolean enable;

        public String highlightColor;

        /**
         * Null when the JSON has no option array. Each element is an Option bound to this
         * CenterMode.
         */
        public List<Option> option;

        /**
         * Float rather than float, so an absent size stays null instead of reading as 0.
         */
        public Float size;

        public String text;

        public String type;

        /**
         * Non-static inner class: each Option holds a reference to an enclosing CenterMode
         * instance and can only be created through one.
         */
        public class Option {
            public String text;

            /**
             * Primitive, so an option without this key counts as not selected (false).
             */
            public boolean select;

            public String getText() {
                return text;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public void setText(String text) {
                this.text = text;
            }

        }

        public String getClick() {
            return click;
        }

        public String getColor() {
            return color;
        }

        public Boolean getEnable() {
            return enable;
        }

        public String getHighlightColor() {
            return highlightColor;
        }

        /**
         * Returns the stored list itself, so changes to it change this config.
         */
        public List<Option> getOption() {
            return option;
        }

        public Float getSize() {
            return size;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        public void setHighlightColor(String highlightColor) {
            this.highlightColor = highlightColor;
        }

        public void setOption(List<Option> option) {
            this.option = option;
        }

        public void setSize(Float size) {
            this.size = size;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 翻转相关配置
     */
    public static class InvertMode {

        public String color;

        public Boolean enable;

        public String getColor() {
            return color;
        }

        public Boolean getEnable() {
            return enable;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * 进度相关配置
     */
    public static class ProgressMode {

        public String color;

        public Boolean enable;

        public String getColor() {
            return color;
        }

        public Boolean getEnable() {
            return enable;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

    }

    /**
     * 左按钮实体类
     */
    public static class LeadMode {
        /**
         * Same shape as TailMode; both use BtnBean for their buttons.
         */
        public List<BtnBean> btn;

        public String color;

        public Boolean enable;

        public Float size;

        public List<BtnBean> getBtn() {
            return btn;
        }

        public String getColor() {
            return color;
        }

        public Boolean getEnable() {
            return enable;
        }

        public Float getSize() {
            return size;
        }

        public void setBtn(List<BtnBean> btn) {
            this.btn = btn;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        public void setSize(Float size) {
            this.size = size;
        }
    }

    /**
     * 右侧按钮实体类
     */
    public static class TailMode {
        /**
         * Null when the JSON has no btn array; it may also be empty, so callers check both cases.
         */
        public List<BtnBean> btn;

        public String color;

        public Boolean enable;

        public Float size;

        public List<BtnBean> getBtn() {
            return btn;
        }

        public String getColor() {
            return color;
        }

        public Boolean getEnable() {
            return enable;
        }

        public Float getSize() {
            return size;
        }

        public void setBtn(List<BtnBean> btn) {
            this.btn = btn;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        public void setSize(Float size) {
            this.size = size;
        }
    }

    /**
     * 底部分割线
     */
    public static class BottomDividerMode {

        public String color;

        /**
         * As in the other modes, enable is a nullable Boolean, and callers must handle null apart
         * from false before unboxing.
         */
        public Boolean enable;

        public String getColor() {
            return color;
        }

        public Boolean getEnable() {
            return enable;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * Passing null clears the value, and mergeConfig then treats it as absent because Gson
         * leaves null fields out of the tree.
         */
        public void setEnable(Boolean enable) {
            this.enable = enable;
        }
    }

}
