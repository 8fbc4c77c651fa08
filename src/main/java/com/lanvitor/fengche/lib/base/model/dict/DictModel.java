/*
 * Dictionary entry that is stored in Realm and carried between Android components as a Parcelable.
 * Realm identifies each entry by its integer id, while type, code and name hold the entry's string
 * values. The Parcel constructor and writeToParcel must agree on field order, and CREATOR rebuilds
 * entries through that constructor.
 */
package com.lanvitor.fengche.lib.base.model.dict;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DictModel extends RealmObject implements Parcelable{
    /**
     * As the primary key, id must be unique among stored DictModel rows.
     */
    @PrimaryKey
    public int id;
    public String type;
    public String code;
    public String name;
    public String field01;
    public int dindex;

    /**
     * Realm requires this public no-argument constructor to create managed instances.
     */
    public DictModel() {}

    public String getCode() {
        return code;
    }

    public int getDindex() {
        return dindex;
    }

    public String getField01() {
        return field01;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDindex(int dindex) {
        this.dindex = dindex;
    }

    public void setField01(String field01) {
        this.field01 = field01;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // The order here (id, type, code, name, field01, dindex) must match the reads in the
        // Parcel constructor; a new field has to go in the same position in both.
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.field01);
        dest.writeInt(this.dindex);
    }

    /**
     * Objects rebuilt from a Parcel are plain, unmanaged copies that are not tied to any Realm.
     */
    public DictModel(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.code = in.readString();
        this.name = in.readString();
        this.field01 = in.readString();
        this.dindex = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to unmarshal the class; newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<DictModel> CREATOR = new Creator<DictModel>() {
        @Override public DictModel createFromParcel(Parcel source) {
            return new DictModel(source);
        }

        @Override public DictModel[] newArray(int size) {
            return new DictModel[size];
        }
    };
}
