/*
 * Holds the splash configuration that the splash endpoint returns: a top-level image URL,
 * countdown, jump link and description, plus a list of SystemSplashesBean entries. Each entry
 * carries its own URL, link, countdown, start and end strings and sort order. Both classes are
 * serializable beans with public fields and matching getters and setters. Equality and hashing are
 * written by hand field by field, and the outer equals hands the list comparison to the entries'
 * own equals. toString renders the object as JSON through Gson.
 */
package com.lanvitor.android.sdk.splash.model;

import com.lanvitor.android.sdk.splash.util.SingleInstanceUtils;

import java.io.Serializable;
import java.util.List;

public class SplashScreen implements Serializable {
    public static final long serialVersionUID = 0x01L;
    /**
     * 0x0708 is 1800 in decimal; this class never puts it in place of backGroundTime, so an unset
     * backGroundTime stays 0.
     */
    public static final long DEFAULT_BACKGROUND_TIME = 0x0708L; // 默认前台返回app刷新闪屏时长


    /**
     * A String rather than a boolean, so equals and hashCode compare it as exact text.
     */
    public String enableUserDefinedSplash;

    public String getSplashUrl() {
        return splashUrl;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public String splashUrl;
    public int countdown;
    public String jumplink;

    /**
     * May be null; equals treats two nulls as equal, but null and an empty list as different.
     */
    public List<SystemSplashesBean> systemSplashes;
    public String desc;
    /**
     * Left out of equals and hashCode, so two instances that differ only here compare equal and
     * hash alike.
     */
    public long backGroundTime; // 后台返前台动画间隔

    public long getBackGroundTime() {
        return backGroundTime;
    }

    public void setBackGroundTime(long backGroundTime) {
        this.backGroundTime = backGroundTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEnableUserDefinedSplash() {
        return enableUserDefinedSplash;
    }

    public void setEnableUserDefinedSplash(String enableUserDefinedSplash) {
        this.enableUserDefinedSplash = enableUserDefinedSplash;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getJumplink() {
        return jumplink;
    }

    public void setJumplink(String jumplink) {
        this.jumplink = jumplink;
    }

    public List<SystemSplashesBean> getSystemSplashes() {
        return systemSplashes;
    }

    public void setSystemSplashes(List<SystemSplashesBean> systemSplashes) {
        this.systemSplashes = systemSplashes;
    }

    /**
     * The JSON follows the configuration of the Gson instance from SingleInstanceUtils, including
     * how nulls and nested entries are written.
     */
    @Override
    public String toString() {
        return SingleInstanceUtils.getGsonInstance().toJson(this);
    }

    /**
     * Uses instanceof, so an instance of a subclass can compare equal to a plain SplashScreen with
     * the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SplashScreen)) return false;

        SplashScreen that = (SplashScreen) o;

        if (getCountdown() != that.getCountdown()) return false;
        // Each String field uses the same null-safe test: both null match, exactly one null fails,
        // otherwise String.equals decides.
        if (getDesc() != null ? !getDesc().equals(that.getDesc()) : that.getDesc() != null)
            return false;
        if (getEnableUserDefinedSplash() != null ? !getEnableUserDefinedSplash().equals(that.getEnableUserDefinedSplash()) : that.getEnableUserDefinedSplash() != null)
            return false;
        if (getJumplink() != null ? !getJumplink().equals(that.getJumplink()) : that.getJumplink() != null)
            return false;
        if (getSplashUrl() != null ? !getSplashUrl().equals(that.getSplashUrl()) : that.getSplashUrl() != null)
            return false;
        // List.equals walks both lists in order and calls SystemSplashesBean.equals on each pair,
        // so the same entries in another order are unequal.
        return getSystemSplashes() != null ? getSystemSplashes().equals(that.getSystemSplashes()) : that.getSystemSplashes() == null;
    }

    @Override
    public int hashCode() {
        // Multiplies by 31 for each field that equals compares. Example: countdown 5 with every
        // other field null gives 5 × 31^5 = 143145755; larger values simply wrap on overflow.
        int result = getCountdown();
        result = 31 * result + (getDesc() != null ? getDesc().hashCode() : 0);
        result = 31 * result + (getEnableUserDefinedSplash() != null ? getEnableUserDefinedSplash().hashCode() : 0);
        result = 31 * result + (getJumplink() != null ? getJumplink().hashCode() : 0);
        result = 31 * result + (getSplashUrl() != null ? getSplashUrl().hashCode() : 0);
        result = 31 * result + (getSystemSplashes() != null ? getSystemSplashes().hashCode() : 0);
        return result;
    }

    /**
     * One entry of systemSplashes; splashStart, splashEnd and times stay raw Strings, so any
     * parsing into dates or numbers happens outside this class.
     */
    public static class SystemSplashesBean implements Serializable {

        public String id;
        public String appName;
        public String appType;
        /**
         * A boxed Long that can be null when unset, unlike the primitive countdown and sort, which
         * default to 0.
         */
        public Long showTimes; // 读取次数

        public Long getShowTimes() {
            return showTimes;
        }

        public void setShowTimes(Long showTimes) {
            this.showTimes = showTimes;
        }

        public int countdown;
        public String creator;
        /**
         * Defaults to the text "2147483647" (Integer.MAX_VALUE) rather than null whenever nothing
         * overwrites it.
         */
        public String times = String.valueOf(Integer.MAX_VALUE);
        public String creatorName;
        public String jumplink;
        public String pushTarget;
        public String pushTargetType;
        public String splashEnd;
        public String splashStart;
        public String splashUrl;
        public int sort;
        public String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppType() {
            return appType;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public int getCountdown() {
            return countdown;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public String getJumplink() {
            return jumplink;
        }

        public void setJumplink(String jumplink) {
            this.jumplink = jumplink;
        }

        public String getPushTarget() {
            return pushTarget;
        }

        public void setPushTarget(String pushTarget) {
            this.pushTarget = pushTarget;
        }

        public String getPushTargetType() {
            return pushTargetType;
        }

        public void setPushTargetType(String pushTargetType) {
            this.pushTargetType = pushTargetType;
        }

        public String getSplashEnd() {
            return splashEnd;
        }

        public void setSplashEnd(String splashEnd) {
            this.splashEnd = splashEnd;
        }

        public String getSplashStart() {
            return splashStart;
        }

        public void setSplashStart(String splashStart) {
            this.splashStart = splashStart;
        }

        public String getSplashUrl() {
            return splashUrl;
        }

        public void setSplashUrl(String splashUrl) {
            this.splashUrl = splashUrl;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        /**
         * Compares countdown, appName, appType, creator, creatorName, jumplink, pushTarget,
         * splashEnd, splashStart, splashUrl, sort and title. id, showTimes, times and
         * pushTargetType are ignored, so entries with different ids but the same content are
         * equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SystemSplashesBean)) return false;

            SystemSplashesBean that = (SystemSplashesBean) o;

            if (getCountdown() != that.getCountdown()) return false;
            if (getAppName() != null ? !getAppName().equals(that.getAppName()) : that.getAppName() != null)
                return false;
            if (getAppType() != null ? !getAppType().equals(that.getAppType()) : that.getAppType() != null)
                return false;
            if (getCreator() != null ? !getCreator().equals(that.getCreator()) : that.getCreator() != null)
                return false;
            if (getCreatorName() != null ? !getCreatorName().equals(that.getCreatorName()) : that.getCreatorName() != null)
                return false;
            if (getJumplink() != null ? !getJumplink().equals(that.getJumplink()) : that.getJumplink() != null)
                return false;
            if (getPushTarget() != null ? !getPushTarget().equals(that.getPushTarget()) : that.getPushTarget() != null)
                return false;
            if (getSplashEnd() != null ? !getSplashEnd().equals(that.getSplashEnd()) : that.getSplashEnd() != null)
                return false;
            if (getSplashStart() != null ? !getSplashStart().equals(that.getSplashStart()) : that.getSplashStart() != null)
                return false;
            if (getSplashUrl() != null ? !getSplashUrl().equals(that.getSplashUrl()) : that.getSplashUrl() != null)
                return false;
            // sort counts for equality but not for hashCode; equal entries still hash alike, but
            // entries that differ only in sort share a hash.
            if (getSort() != that.getSort()) return false;
            return getTitle() != null ? getTitle().equals(that.getTitle()) : that.getTitle() == null;
        }

        @Override
        public int hashCode() {
            // Starts from appName rather than countdown; the order differs from equals, but only
            // which fields are hashed matters for consistency with equals.
            int result = getAppName() != null ? getAppName().hashCode() : 0;
            result = 31 * result + (getAppType() != null ? getAppType().hashCode() : 0);
            result = 31 * result + getCountdown();
            result = 31 * result + (getCreator() != null ? getCreator().hashCode() : 0);
            result = 31 * result + (getCreatorName() != null ? getCreatorName().hashCode() : 0);
            result = 31 * result + (getJumplink() != null ? getJumplink().hashCode() : 0);
            result = 31 * result + (getPushTarget() != null ? getPushTarget().hashCode() : 0);
            result = 31 * result + (getSplashEnd() != null ? getSplashEnd().hashCode() : 0);
            result = 31 * result + (getSplashStart() != null ? getSplashStart().hashCode() : 0);
            result = 31 * result + (getSplashUrl() != null ? getSplashUrl().hashCode() : 0);
            result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
            return result;
        }
    }


}
