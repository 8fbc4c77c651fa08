/*
 * Holds one plugin request as the route gave it and carries it through Intents and Bundles as a
 * Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. An int flag goes ahead of the tools list, so a null list comes back as null rather than as
 * an empty list. The getters hand out the live fields, not copies.
 */
package com.lanvitor.android.sdk.camera.plugin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A plugin as the route asked for it: id, tools (null: the plugin's own), code type, result protocol, params. */
public class CameraPluginBean implements Parcelable {
    public String mCameraPluginID;
    public List<String> mToolsList;
    public String mCodeType;
    public String mResultProtocol;
    public HashMap<String, Object> mCustomParam;

    public CameraPluginBean(String id, List<String> toolsList, String codeType, String resultProtocol, Map<String, Object> customParam) {
        mCameraPluginID = id;
        mToolsList = toolsList;
        mCodeType = codeType;
        mResultProtocol = resultProtocol;
        // Copies the caller's map, so later changes to it do not show here; a null map becomes an
        // empty one, so this constructor never stores null.
        mCustomParam = customParam == null ? new HashMap<String, Object>() : new HashMap<>(customParam);
    }

    protected CameraPluginBean(Parcel in) {
        mCameraPluginID = in.readString();
        // A flag of 1 means a list follows; 0 restores null, which the class comment reads as the
        // plugin's own tools.
        mToolsList = in.readInt() == 1 ? in.createStringArrayList() : null;
        mCodeType = in.readString();
        mResultProtocol = in.readString();
        mCustomParam = in.readHashMap(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCameraPluginID);
        dest.writeInt(mToolsList == null ? 0 : 1);
        if (mToolsList != null) dest.writeStringList(mToolsList);
        dest.writeString(mCodeType);
        dest.writeString(mResultProtocol);
        dest.writeMap(mCustomParam);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CameraPluginBean> CREATOR = new Creator<CameraPluginBean>() {
        @Override
        public CameraPluginBean createFromParcel(Parcel in) {
            return new CameraPluginBean(in);
        }

        @Override
        public CameraPluginBean[] newArray(int size) {
            return new CameraPluginBean[size];
        }
    };

    public String getCameraPluginID() { return mCameraPluginID; }
    public List<String> getToolsList() { return mToolsList; }
    public String getCodeType() { return mCodeType; }
    public String getResultProtocol() { return mResultProtocol; }
    public Map<String, Object> getCustomParam() { return mCustomParam; }
}
