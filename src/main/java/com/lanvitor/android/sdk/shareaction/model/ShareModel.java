/*
 * Carries one share's content between screens as a Parcelable: four link-card fields and three
 * mini program fields, each with a getter and setter. The Parcel constructor reads the fields in
 * the same order that writeToParcel writes them, which is what keeps the round trip intact.
 */
package com.lanvitor.android.sdk.shareaction.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What one share sends: a link card (title, summary, link, icon) or a WeChat mini program card.
 */
public class ShareModel implements Parcelable {
    private String title;
    private String summary;
    private String linkUrl;
    private String iconUrl;
    private String miniProgramOriginID;
    private String miniProgramPath;
    /**
     * Stays 0 unless set. OpenMiniRoute fills it from the props' miniprogramType.
     */
    private int miniProgramType;

    /**
     * Leaves every string null and miniProgramType 0, for callers that fill the model through
     * setters.
     */
    public ShareModel() {
    }

    public ShareModel(String title, String summary, String linkUrl, String iconUrl) {
        this.title = title;
        this.summary = summary;
        this.linkUrl = linkUrl;
        this.iconUrl = iconUrl;
    }

    /**
     * Reads the six strings and then the int in exactly the order writeToParcel writes them.
     * Adding a field means adding it at the same position in both methods, or every later field is
     * read from the wrong slot.
     */
    protected ShareModel(Parcel in) {
        title = in.readString();
        summary = in.readString();
        linkUrl = in.readString();
        iconUrl = in.readString();
        miniProgramOriginID = in.readString();
        miniProgramPath = in.readString();
        miniProgramType = in.readInt();
    }

    /**
     * Used by Parcel and Bundle to rebuild the model from its parceled form, or to make a typed
     * array of it.
     */
    public static final Creator<ShareModel> CREATOR = new Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel in) {
            return new ShareModel(in);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(linkUrl);
        dest.writeString(iconUrl);
        dest.writeString(miniProgramOriginID);
        dest.writeString(miniProgramPath);
        dest.writeInt(miniProgramType);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMiniProgramOriginID() {
        return miniProgramOriginID;
    }

    public void setMiniProgramOriginID(String miniProgramOriginID) {
        this.miniProgramOriginID = miniProgramOriginID;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }
}
