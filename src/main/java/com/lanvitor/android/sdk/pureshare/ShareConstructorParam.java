/*
 * Holds everything one share action needs (link, title, text, image, mini-program data, pricing
 * strings, per-channel visibility flags and operation lists) and is normally assembled through the
 * nested Builder, whose build() passes every field to the single constructor in its parameter
 * order. Several getters derive a value rather than just return one: getImageUrl falls back to a
 * bundled drawable saved to a file, getUrlWithChannel and setSyncShareUrl append a channel query
 * parameter, and the JSON getters parse stored strings with Gson. Two static resource ids set by
 * initDefaultResId are shared by every instance and must be set before getImageUrl can produce a
 * fallback image.
 */
package com.lanvitor.android.sdk.pureshare;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitor.android.sdk.pureshare.model.MiniProgramModel;
import com.lanvitor.android.sdk.pureshare.model.ShareOperationType;
import com.lanvitor.android.sdk.pureshare.open.model.ControlModel;
import com.lanvitor.android.sdk.pureshare.open.model.MiniProgramData;
import com.lanvitor.android.sdk.pureshare.util.GsonSingleton;
import com.lanvitor.android.sdk.shareaction.ShareEngine;
import com.lanvitor.android.sdk.shareaction.util.ShareFileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareConstructorParam {

    public final static String TAG = "ShareConstructorParam";

    /**
     * Copies every argument as is; lists and maps are kept by reference, so later changes by the
     * caller show through. The title is stored in both title and serverOriginTitle so that
     * isCustomedTitle starts out false.
     */
    public ShareConstructorParam(String carId, boolean hasMeiTu, boolean hasPreview, boolean hasCopyLink, boolean hasWeChat, boolean hasWeChatCircle,
                                  boolean hasQQ, boolean hasQZone, boolean hasMiniProgram, boolean hasChange, boolean hasHeader, String title, String content, String url, String imgUrl,
                                  MiniProgramModel miniProgramModel, MiniProgramData miniProgramData, ArrayList<String> imgUrls,
                                  int shareType, boolean addChannel, String platform, String shareUserName, String shareCarNum, String shareShopName, String carModelName, String savePrice, String installmentParamsJson, String scene, List<ShareOperationType> operationTypes, List<ShareOperationType> moreOperationTypes,
                                  String extraData, String carType, String minSalePrice, String minInstallment, String attrJson, Map<String, ControlModel> control, String burySource, boolean isSyncChannel) {
        mCarId = carId;

        mHasMeiTu = hasMeiTu;
        this.hasPreview = hasPreview;
        this.hasCopyLink = hasCopyLink;
        this.hasWeChat = hasWeChat;
        this.hasWeChatCircle = hasWeChatCircle;
        this.hasQQ = hasQQ;
        this.hasQZone = hasQZone;
        this.hasMiniProgram = hasMiniProgram;
        this.hasChange = hasChange;
        this.hasHeader = hasHeader;

        this.title = title;
        // Baseline for isCustomedTitle: only setTitle or setOriginTitle can make the two differ
        // afterwards.
        this.serverOriginTitle = title;
        this.content = content;
        this.url = url;
        imageUrl = imgUrl;

        this.miniProgramModel = miniProgramModel;
        this.miniProgramData = miniProgramData;
        this.imgUrls = imgUrls;
        this.shareType = shareType;
        this.addChannel = addChannel;
        this.platform = platform;

        this.mShareUserName = shareUserName;
        this.mShareCarNum = shareCarNum;
        this.mShareShopName = shareShopName;
        this.mCarModelName = carModelName;
        this.mSavePrice = savePrice;
        this.mInstallmentParamsJson = installmentParamsJson;
        this.mScene = scene;
        this.mOperationTypes = operationTypes;
        this.mMoreOperationTypes = moreOperationTypes;
        this.mExtraDataJson = extraData;
        this.carType = carType;
        this.minSalePrice = minSalePrice;
        this.minInstallment = minInstallment;
        this.mAttrJson = attrJson;
        this.mControl = control;
        this.isSyncChannel = isSyncChannel;
        this.burySource = burySource;
    }

    public String getAttrJson() {
        return mAttrJson;
    }

    public final String  burySource;
    public String url;
    public String title;
    public String content;
    public String imageUrl;
    public String carType;
    public String minSalePrice;
    public String minInstallment;
    /**
     * Title as first supplied, or as last passed to setOriginTitle; compared with title to tell
     * whether it has been edited.
     */
    public String serverOriginTitle;
    public String mCarId;

    public boolean mHasMeiTu;
    public boolean hasPreview;
    public boolean hasCopyLink;
    public boolean hasWeChat;
    public boolean hasWeChatCircle;
    public boolean hasQQ;
    public boolean hasQZone;
    public boolean hasMiniProgram;
    /**
     * The initializers on hasHeader and hasChange never survive, since the only constructor
     * assigns both.
     */
    public boolean hasHeader = true;
    public boolean hasChange = true;

    public MiniProgramModel miniProgramModel;
    public MiniProgramData miniProgramData;
    public ArrayList<String> imgUrls;
    public int shareType;
    public boolean addChannel;
    public String platform;
    public String mShareUserName;
    public String mShareCarNum;
    public String mShareShopName;
    public String mCarModelName;
    public String mSavePrice;
    public String mInstallmentParamsJson;
    public String mScene;
    public List<ShareOperationType> mOperationTypes;
    public List<ShareOperationType> mMoreOperationTypes;
    public String mExtraDataJson;
    public String mAttrJson;
    public Map<String, ControlModel> mControl;
    /**
     * Static drawable ids shared by all instances; 0 means unset and makes getImageUrl skip that
     * id.
     */
    public static int hasPreviewImageResId;
    public static int hasNoPreViewImageResId;
    public boolean isSyncChannel;

    /**
     * Sets both fallback ids at once; ShareSocial.initDefaultResId forwards here. Passing 0 for
     * either disables it.
     */
    public static void initDefaultResId(int hasPreviewImageResId, int hasNoPreviewImageResId){
        ShareConstructorParam.hasPreviewImageResId = hasPreviewImageResId;
        ShareConstructorParam.hasNoPreViewImageResId = hasNoPreviewImageResId;
    }

    public String getBurySource() {
        return burySource;
    }

    public String getCarId() {
        return mCarId;
    }

    public void setCarId(String carId) {
        mCarId = carId;
    }

    public boolean getAddChannel() {
        return addChannel;
    }

    public void setAddChannel(boolean addChannel) {
        this.addChannel = addChannel;
    }

    public boolean isHasMeiTu() {
        return mHasMeiTu;
    }

    public void setHasMeiTu(boolean hasMeiTu) {
        mHasMeiTu = hasMeiTu;
    }

    public boolean isHasPreview() {
        return hasPreview;
    }

    public void setHasPreview(boolean hasPreview) {
        this.hasPreview = hasPreview;
    }

    public boolean isHasCopyLink() {
        return hasCopyLink;
    }

    public void setHasCopyLink(boolean hasCopyLink) {
        this.hasCopyLink = hasCopyLink;
    }

    public boolean isHasWeChat() {
        return hasWeChat;
    }

    public void setHasWeChat(boolean hasWeChat) {
        this.hasWeChat = hasWeChat;
    }

    public boolean isHasWeChatCircle() {
        return hasWeChatCircle;
    }

    public void setHasWeChatCircle(boolean hasWeChatCircle) {
        this.hasWeChatCircle = hasWeChatCircle;
    }

    public boolean isHasQQ() {
        return hasQQ;
    }

    public void setHasQQ(boolean hasQQ) {
        this.hasQQ = hasQQ;
    }

    public boolean isHasQZone() {
        return hasQZone;
    }

    public void setHasQZone(boolean hasQZone) {
        this.hasQZone = hasQZone;
    }

    public boolean isHasMiniProgram() {
        return hasMiniProgram;
    }

    public boolean isHasHeader() {
        return hasHeader;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /**
     * True only when the flag is set and a scene is present: with hasChange true and mScene null
     * or "", the result is false.
     */
    public boolean isHasChange() {
        return hasChange && !TextUtils.isEmpty(mScene);
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlWithChannel(String channel) {

        if (TextUtils.isEmpty(this.url)) {
                return "";

        } else if (this.url.contains("sharechannel=")){
            return this.url;


        } else if (this.url.contains("?")) {
            return this.url + "&" + channel;

        } else {

            return this.url + "?" + channel;
        }
    }

    /**
     * Unlike getUrlWithChannel, this rewrites the stored url, and only when isSyncChannel is set;
     * an empty url is left alone. It does not look for an existing parameter, so each call appends
     * channelParam once more, using "&" when a "?" is already present and "?" otherwise.
     */
    public void setSyncShareUrl(String channelParam) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (isSyncChannel) {
            if (this.url.contains("?")) {
                this.url = this.url + "&" + channelParam;
            } else {
                this.url = this.url + "?" + channelParam;
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getCarModelName() {
        return mCarModelName;
    }

    public void setCarModelName(String carModelName) {
        mCarModelName = carModelName;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null title with a null original counts as
     * not customised.
     */
    public boolean isCustomedTitle(){

        return !TextUtils.equals(title,serverOriginTitle);
    }

    /**
     * Changes only title, so after this call isCustomedTitle compares it against the unchanged
     * serverOriginTitle.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setOriginTitle(String originTitle){
        this.serverOriginTitle = originTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A non-empty imageUrl is returned directly. Otherwise a drawable id is picked from the static
     * fallbacks. With hasPreview true the preview id is preferred and the no-preview id is the
     * fallback; with hasPreview false only the no-preview id is used. If no id is non-zero the
     * result is "". Example: hasPreview true, hasPreviewImageResId 0 and hasNoPreViewImageResId 7
     * give id 7. The chosen drawable is decoded and handed to ShareFileUtil.saveImage, whose
     * return value becomes the result.
     */
    public String getImageUrl() {
        if (TextUtils.isEmpty(imageUrl)) {
            int imgResId = 0;
            if (this.hasPreview){
                if (hasPreviewImageResId != 0){
                    imgResId = hasPreviewImageResId;
                }else if(hasNoPreViewImageResId != 0){
                    imgResId = hasNoPreViewImageResId;
                }
            }else {
                if(hasNoPreViewImageResId != 0){
                    imgResId = hasNoPreViewImageResId;
                }
            }
            if (imgResId != 0){
                // Needs ShareEngine's context to be available; the resource is decoded again on
                // every call that reaches this point.
                Resources resources = ShareEngine.getContext().getResources();
                Bitmap bitmap = BitmapFactory.decodeResource(resources, imgResId);
                // The file name comes from ShareFileUtil.getImgMd5Name of the id as text, so the
                // same id always maps to the same name.
                return ShareFileUtil.saveImage(ShareEngine.getContext(), bitmap, ShareFileUtil.getImgMd5Name(String.valueOf(imgResId)));
            }
            return "";
        }
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShareShopName() {
        return mShareShopName;
    }

    public void setShareShopName(String shareShopName) {
        mShareShopName = shareShopName;
    }

    public String getShareCarNum() {
        return mShareCarNum;
    }

    public void setShareCarNum(String shareCarNum) {
        mShareCarNum = shareCarNum;
    }

    public String getShareUserName() {
        return mShareUserName;
    }

    public void setShareUserName(String shareUserName) {
        mShareUserName = shareUserName;
    }

    public String getSavePrice() {
        return mSavePrice;
    }

    public void setSavePrice(String savePrice) {
        mSavePrice = savePrice;
    }

    public String getPlatform() {
        return platform;
    }

    public String getMinSalePrice() {
        return minSalePrice;
    }

    public void setMinSalePrice(String minSalePrice) {
        this.minSalePrice = minSalePrice;
    }

    public String getMinInstallment() {
        return minInstallment;
    }

    public void setMinInstallment(String minInstallment) {
        this.minInstallment = minInstallment;
    }

    public String getCarType() {
        return carType;
    }

    public String getInstallmentParamsJson() {
        return mInstallmentParamsJson;
    }

    public void setInstallmentParamsJson(String installmentParamsJson) {
        mInstallmentParamsJson = installmentParamsJson;
    }

    public String getScene() {
        return mScene;
    }

    public void setScene(String scene) {
        mScene = scene;
    }

    public List<ShareOperationType> getOperationTypes() {
        return mOperationTypes;
    }

    public void setOperationTypes(List<ShareOperationType> operationTypes) {
        mOperationTypes = operationTypes;
    }

    public List<ShareOperationType> getMoreOperationTypes() {
        return mMoreOperationTypes;
    }

    public void setMoreOperationTypes(List<ShareOperationType> moreOperationTypes) {
        mMoreOperationTypes = moreOperationTypes;
    }

    public String getExtraDataJson() {
        return mExtraDataJson;
    }

    /**
     * Parses mExtraDataJson on every call with a fresh Gson. Empty or null gives
     * Collections.emptyMap(), which cannot be modified. With Gson's default handling of Object
     * values, JSON numbers come back as Double and nested objects as maps. Malformed JSON makes
     * Gson throw.
     */
    public Map<String, Object> getExtrasDataObj() {
        if (TextUtils.isEmpty(mExtraDataJson)) {
            return Collections.emptyMap();
        }
        Gson gson = new Gson();
        return gson.fromJson(mExtraDataJson, new TypeToken<Map<String, Object>>(){}.getType());
    }

    public void setExtraDataJson(String extraDataJson) {
        mExtraDataJson = extraDataJson;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public Map<String, ControlModel> getControl() {
        return mControl;
    }

    public void setControl(Map<String, ControlModel> control) {
        mControl = control;
    }

    public boolean isSyncChannel() {
        return isSyncChannel;
    }

    public void setIsSyncChannel(boolean isSyncChannel) {
        this.isSyncChannel = isSyncChannel;
    }

    /**
     * When no model was supplied, a new empty MiniProgramModel is returned each time and not
     * stored, so changes made to it are not kept on this object.
     */
    public MiniProgramModel getMiniProgramModel() {
        if (miniProgramModel == null)
            return new MiniProgramModel();
        return miniProgramModel;
    }

    /**
     * Works like getMiniProgramModel: a null field yields a fresh MiniProgramData that is not
     * stored.
     */
    public MiniProgramData getMiniProgramData() {
        if (miniProgramData == null)
            return new MiniProgramData();
        return miniProgramData;
    }

    /**
     * A null list yields a new empty ArrayList that is not stored; call setImgUrls to keep a list.
     */
    public ArrayList<String> getImgUrls() {
        if (imgUrls == null) {
            ArrayList<String> imgUrls = new ArrayList<>();
            return imgUrls;
        }
        return imgUrls;
    }

    public void setImgUrls(ArrayList<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    /**
     * Parses mAttrJson with the shared Gson from GsonSingleton into a string-to-string map. Empty
     * or null gives a new HashMap that can be modified, unlike the immutable empty map from
     * getExtrasDataObj.
     */
    public Map<String, String> getAttr() {
        if (TextUtils.isEmpty(mAttrJson)) {
            return new HashMap<>();
        }
        Gson gson = GsonSingleton.getGsonInstance();
        return gson.fromJson(mAttrJson, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    /**
     * Collects values through chained setters and passes them all to the constructor in build().
     * Defaults: every share channel, copy link and preview on; header, change and addChannel on;
     * MeiTu, mini program and isSyncChannel off; shareType 0; every string null.
     */
    public static final class Builder {
        public boolean addChannel = true;
        public String carId;
        public boolean hasMeiTu = false;
        public boolean hasPreview = true;
        public boolean hasCopyLink = true;
        public boolean hasWeChat = true;
        public boolean hasWeChatCircle = true;
        public boolean hasQQ = true;
        public boolean hasQZone = true;
        public boolean hasMiniProgram = false;
        public boolean hasHeader = true;
        public boolean hasChange = true;
        public String url;
        public String title;
        public String content;
        public String imageUrl;
        public String carType;
        public String minSalePrice;
        public String minInstallment;
        public MiniProgramModel miniProgramModel;
        public MiniProgramData miniProgramData;
        public ArrayList<String> imgUrls;
        public int shareType;

        public String platform;
        public String mShareUserName;
        public String mShareCarNum;
        public String mShareShopName;
        public String mCarModelName;
        public String mSavePrice;
        public String scene;
        public List<ShareOperationType> mOperationTypes;
        public List<ShareOperationType> mMoreOperationTypes;
        public String extraDataJson;
        public String installmentParamsJson;
        public String attrJson;
        public Map<String, ControlModel> control;
        public String burySource;
        public boolean isSyncChannel;

        public Builder() {
        }

        /**
         * Stores the list and logs a warning that, once a custom list is set, hasWeChat,
         * hasWeChatCircle, hasQQ, hasQZone, hasCopyLink and hasPreview no longer take effect.
         */
        public Builder customOprationTypes(List<ShareOperationType> operationTypes) {
            Log.w(TAG, "自定义customOprationTypes后，hasWeChat、hasWeChatCircle、hasQQ、hasQZone、hasCopyLink、hasPreview方法将不再生效");

            mOperationTypes = operationTypes;
            return this;
        }

        /**
         * Stores the list and logs a warning that hasMeiTu no longer takes effect once a custom
         * list is set.
         */
        public Builder customMoreOperationTypes(List<ShareOperationType> moreOperationTypes) {
            Log.w(TAG, "自定义customMoreOperationTypes后，hasMeiTu方法将不再生效");

            mMoreOperationTypes = moreOperationTypes;
            return this;
        }
        public Builder setIsSyncChannel(Boolean isSyncChannel) {
            this.isSyncChannel =isSyncChannel;
            return this;
        }

        public Builder setAddChannel(boolean addChannel) {
            this.addChannel = addChannel;
            return this;
        }

        public Builder setCarId(String carId) {
            this.carId = carId;
            return this;
        }

        public Builder hasMeiTu(boolean hasMeiTu) {
            this.hasMeiTu = hasMeiTu;
            return this;
        }

        public Builder hasPreview(boolean hasPreview) {
            this.hasPreview = hasPreview;
            return this;
        }

        public Builder hasCopyLink(boolean hasCopyLink) {
            this.hasCopyLink = hasCopyLink;
            return this;
        }

        public Builder hasWeChat(boolean hasWeChat) {
            this.hasWeChat = hasWeChat;
            return this;
        }

        public Builder hasWeChatCircle(boolean hasWeChatCircle) {
            this.hasWeChatCircle = hasWeChatCircle;
            return this;
        }

        public Builder hasQQ(boolean hasQQ) {
            this.hasQQ = hasQQ;
            return this;
        }

        public Builder hasQZone(boolean hasQZone) {
            this.hasQZone = hasQZone;
            return this;
        }

        public Builder hasMiniProgram(boolean hasMiniProgram) {
            this.hasMiniProgram = hasMiniProgram;
            return this;
        }

        public Builder hasHeader(boolean hasHeader) {
            this.hasHeader = hasHeader;
            return this;
        }

        public Builder hasChange(boolean hasChange) {
            this.hasChange = hasChange;
            return this;
        }

        public Builder setUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http")) {
                    this.url = url;
                } else {
                    this.url = "http://" + url;
                }
            }
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCarType(String carType) {
            this.carType = carType;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setImgUrl(String imgUrl) {
            this.imageUrl = imgUrl;
            return this;
        }

        public Builder setMinSalePrice(String minSalePrice) {
            this.minSalePrice = minSalePrice;
            return this;
        }

        public Builder setMinInstallment(String minInstallment) {
            this.minInstallment = minInstallment;
            return this;
        }

        public Builder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setMiniProgramModel(MiniProgramModel model) {
            miniProgramModel = model;
            return this;
        }

        public Builder setMiniProgramData(MiniProgramData data) {
            miniProgramData = data;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setShareUserName(String shareUserName) {
            mShareUserName = shareUserName;
            return this;
        }

        public Builder setShareCarNum(String shareCarNum) {
            mShareCarNum = shareCarNum;
            return this;
        }

        public Builder setCarModelName(String carModelName) {
            mCarModelName = carModelName;
            return this;
        }

        public Builder setShareShopName(String shareShopName) {
            mShareShopName = shareShopName;
            return this;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder setExtraDataJson(String extraDataJson) {
            this.extraDataJson = extraDataJson;
            return this;
        }

        public Builder setSavePrice(String savePrice) {
            mSavePrice = savePrice;
            return this;
        }

        public Builder setInstallmentParamsJson(String installmentParamsJson) {
            this.installmentParamsJson = installmentParamsJson;
            return this;
        }

        public Builder setAttrJson(String attrJson) {
            this.attrJson = attrJson;
            return this;
        }

        public Builder setControl(Map<String, ControlModel> control) {
            this.control = control;
            return this;
        }

        public Builder setImgUrls(ArrayList<String> imgUrls) {
            this.imgUrls = imgUrls;
            return this;
        }

        public Builder setBurySource(String page) {
            this.burySource = page;
            return this;
        }

        public String getBurySource() {
            return burySource;
        }

        /**
         * Arguments must follow the constructor's order exactly. Here hasChange comes before
         * hasHeader, and because both are booleans, swapping them would still compile. Each call
         * creates a new instance that shares the builder's list and map references.
         */
        public ShareConstructorParam build() {
            return new ShareConstructorParam(carId, hasMeiTu, hasPreview, hasCopyLink, hasWeChat, hasWeChatCircle, hasQQ, hasQZone, hasMiniProgram, hasChange, hasHeader, title, content, url, imageUrl,
                    miniProgramModel, miniProgramData, imgUrls, shareType, addChannel, platform, mShareUserName, mShareCarNum, mShareShopName, mCarModelName, mSavePrice, installmentParamsJson, scene, mOperationTypes, mMoreOperationTypes,
                    extraDataJson, carType, minSalePrice, minInstallment, attrJson, control, burySource, isSyncChannel);
        }
    }
}
