/*
 * Realm object that holds a single long timeStamp, which is also its primary key, so each distinct
 * value is its own row.
 */
package com.lanvitor.fengche.lib.base.model.dict;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UpdateModel extends RealmObject {
    @PrimaryKey
    public long timeStamp;

    public UpdateModel() {
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
