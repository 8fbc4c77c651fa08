/*
 * Holds values of type T keyed by URL for the life cycle driven through onCreate and onDestroy.
 */
package com.lanvitor.sdk.webv.capture.tower;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.lanvitor.sdk.webv.capture.tower.interfaces.ITowerEmulation;

import java.util.Map;

public abstract class AbsTowerEmulation<T> implements ITowerEmulation {

    public Map<String, T> cache = new ArrayMap<>(  );

    public void addT(String url,T t){
        // Empty URLs and null values are skipped. After onDestroy the map is null, so addT does
        // nothing and getT returns null until onCreate makes a new map.
        if (TextUtils.isEmpty( url ))return;
        if (t==null) return;
        if (null != cache){
            cache.put( url,t );
        }
    }
    public T getT(String url){
        if (TextUtils.isEmpty( url ))return null;
        if (null != cache){
            return cache.get(url);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (null != cache){
            cache.clear();
            cache = null;
        }
    }

    @Override
    public void onCreate() {
        cache = new ArrayMap<>(  );
    }
}
