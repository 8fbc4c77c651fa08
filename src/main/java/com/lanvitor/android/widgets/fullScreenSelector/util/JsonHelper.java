/*
 * Reads JSON fields so that an absent key or an explicit JSON null yields 0 from optInt and the
 * given default from optString, which is null when none is passed; present values go to org.json's
 * opt methods.
 */
package com.lanvitor.android.widgets.fullScreenSelector.util;

import org.json.JSONObject;

public class JsonHelper {

    public static int optInt(JSONObject object, String name){
        if (object.isNull(name)){
            return 0;
        }else {
            return object.optInt(name);
        }
    }

    public static String optString(JSONObject object, String name, String defaultValue){
        if(object.isNull(name)){
            return defaultValue;
        }else{
            return object.optString(name,defaultValue);
        }
    }

    public static String optString(JSONObject object, String name){
        return optString(object, name,null);
    }
}
