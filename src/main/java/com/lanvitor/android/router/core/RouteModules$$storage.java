/*
 * Adds four MethodInfo entries on StorageManager, one for each of the routes get, put, patch and
 * delete. Each invoke reads the Context from the null key, the boxed router id and its own named
 * values. It forwards them to the StorageManager method of the same name and gives back
 * void.class. get and delete take a single key string, while put and patch take the same four maps
 * and differ only in the method they call.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$storage extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    // Each route answers through the callback under the router id with {error, value}.
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.storage.StorageManager.class, false, void.class, "get", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("key", String.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// key is cast to String, and a missing key in the argument map reaches get as
				// null.
				com.lanvitor.android.sdk.storage.StorageManager.get((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (String)param.get("key"));
                return void.class;
            }
        });
	    // The maps hold key -> value as JSON text, one map per kind of value.
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.storage.StorageManager.class, false, void.class, "put", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("object", java.util.Map.class, true), new MethodInfo.ParamInfo("string", java.util.Map.class, true), new MethodInfo.ParamInfo("array", java.util.Map.class, true), new MethodInfo.ParamInfo("number", java.util.Map.class, true), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// The four maps are cast to raw Map, so their entries are not type-checked here,
				// and any map the caller leaves out is passed as null.
				com.lanvitor.android.sdk.storage.StorageManager.put((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (java.util.Map)param.get("object"), (java.util.Map)param.get("string"), (java.util.Map)param.get("array"), (java.util.Map)param.get("number"));
                return void.class;
            }
        });
	    // Same four named maps as put, in the same order; only the target method,
	    // StorageManager.patch, differs.
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.storage.StorageManager.class, false, void.class, "patch", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("object", java.util.Map.class, true), new MethodInfo.ParamInfo("string", java.util.Map.class, true), new MethodInfo.ParamInfo("array", java.util.Map.class, true), new MethodInfo.ParamInfo("number", java.util.Map.class, true), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.android.sdk.storage.StorageManager.patch((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (java.util.Map)param.get("object"), (java.util.Map)param.get("string"), (java.util.Map)param.get("array"), (java.util.Map)param.get("number"));
                return void.class;
            }
        });
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.storage.StorageManager.class, false, void.class, "delete", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), new MethodInfo.ParamInfo("key", String.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// delete reads the same two values as get: the router id and the key string.
				com.lanvitor.android.sdk.storage.StorageManager.delete((android.content.Context)param.get(null), (Integer)param.get("__RouterId__"), (String)param.get("key"));
                return void.class;
            }
        });
    }
}
