/*
 * Adds two MethodInfo entries on ShakeProtocol. "config" forwards six named values to
 * configShakeCenter, and "open" forwards only the Context to openShakeProtocol; each invoke gives
 * back void.class.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$shakeCenter extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    // Route "config": title and msg are the text maps, items the item JSONs, priority the bizType, force the enable flag, and isCuckoo true the cache flag.
	    holder.add(new MethodInfo(this, com.lanvitor.android.library.shake.ShakeProtocol.class, false, void.class, "config", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("title", Map.class, true), new MethodInfo.ParamInfo("msg", Map.class, true), new MethodInfo.ParamInfo("items", List.class, true), new MethodInfo.ParamInfo("force", Boolean.class, true), new MethodInfo.ParamInfo("priority", String.class, true), new MethodInfo.ParamInfo("isCuckoo", Boolean.class, true), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// title and msg are cast to raw Map, and items to List<String> without checking
				// its elements; force and isCuckoo are boxed Booleans, so an absent key arrives as
				// null.
				com.lanvitor.android.library.shake.ShakeProtocol.configShakeCenter((android.content.Context)param.get(null), (Map)param.get("title"), (Map)param.get("msg"), (List<String>)param.get("items"), (Boolean)param.get("force"), (String)param.get("priority"), (Boolean)param.get("isCuckoo"));
                return void.class;
            }
        });
	    // The ParamInfo array is empty, so this route reads no named values, only the Context
	    // under the null key.
	    holder.add(new MethodInfo(this, com.lanvitor.android.library.shake.ShakeProtocol.class, false, void.class, "open", new MethodInfo.ParamInfo[] {}) {
            @Override
            public Object invoke(Map<String, Object> param) {
				com.lanvitor.android.library.shake.ShakeProtocol.openShakeProtocol((android.content.Context)param.get(null));
                return void.class;
            }
        });
    }
}
