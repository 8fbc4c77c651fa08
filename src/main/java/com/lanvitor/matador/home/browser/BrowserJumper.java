/*
 * Base for deep-link handlers: intercept reads an incoming Intent, fills the shared query map from
 * its URI query string, and reports whether the launch came from a browser, after which subclasses
 * read query.
 */
package com.lanvitor.matador.home.browser;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public abstract class BrowserJumper {

    /**
     * Decoded keys and values from parsed query strings; intercept adds to it without clearing it.
     */
    public Map<String, Object> query = new HashMap<>();

    public boolean intercept(Intent intent){
        if(!TextUtils.isEmpty(intent.getDataString())){
            URI uri = null;
            try {
                uri = new URI(intent.getDataString());
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // An unparsable data string leaves uri null, so the intent is not treated as a browser
            // launch.
            if(uri == null){
                return false;
            }
            String rawQuery = uri.getRawQuery();
            if(rawQuery == null){
                return false;
            }
            String[] values = rawQuery.split("&");
            if(values != null && values.length > 0){
                for (int i = 0; i < values.length; i++) {
                    // Limit 2 splits only at the first '=', so "u=a=b" gives key u with value
                    // "a=b", and a pair with no '=' is stored with an empty value.
                    String[] arr = values[i].split("=", 2);
                    query.put(Uri.decode(arr[0]), arr.length > 1 ? Uri.decode(arr[1]) : "");
                }
            }
            // Only the key's presence counts, so "?fromBrowser=0" still returns true.
            return query.containsKey("fromBrowser");
        } else {
            // Without URI data, the flag comes from the boolean extra, which defaults to false.
            return intent.getBooleanExtra("fromBrowser",false);
        }

    }

}
