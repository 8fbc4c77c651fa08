/*
 * Parcelable pair of a module name and its host list, so lists of them can travel in intent
 * extras.
 */
package com.lanvitor.android.sdk.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An RN module's host needs, read from its .rnjson asset.
 */
public class ModuleHost implements Parcelable {
    public String moduleName;
    public List<String> hosts;

    public ModuleHost() {
    }

    /**
     * Fields are read in the order writeToParcel writes them; changing one order without the other
     * mixes up the values.
     */
    protected ModuleHost(Parcel in) {
        moduleName = in.readString();
        hosts = in.createStringArrayList();
    }

    public String getModuleName() {
        return moduleName;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    /**
     * The copy gets its own host list, so adding to or clearing the copy's hosts leaves this
     * object's list unchanged; a null list stays null.
     */
    public ModuleHost copy() {
        ModuleHost copy = new ModuleHost();
        copy.moduleName = moduleName;
        copy.hosts = hosts == null ? null : new ArrayList<>(hosts);
        return copy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleName);
        dest.writeStringList(hosts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModuleHost> CREATOR = new Creator<ModuleHost>() {
        @Override
        public ModuleHost createFromParcel(Parcel in) {
            return new ModuleHost(in);
        }

        @Override
        public ModuleHost[] newArray(int size) {
            return new ModuleHost[size];
        }
    };
}
