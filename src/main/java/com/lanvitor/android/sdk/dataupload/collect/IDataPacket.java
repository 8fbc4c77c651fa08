package com.lanvitor.android.sdk.dataupload.collect;

import java.util.List;

/**
 * A record that CollectBehavior stores as one CSV row: its field names and their values.
 */
public interface IDataPacket {

    List<String> allFields();

    Object value(String field);
}
