/*
 * Registers two Cuckoo routes. "open" calls Cuckoo.callShakeMotion with nothing from the map, and
 * "action" passes the null-key context and an integer type to Cuckoo.handleShakeMotion.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.android.sdk.cuckoo.Cuckoo;

import java.util.List;
import java.util.Map;

public class RouteModules$$cuckooShakeMotion extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.add(new MethodInfo(
                this,
                Cuckoo.class,
                false,
                void.class,
                "open",
                new MethodInfo.ParamInfo[] {

                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // This invoke never reads methodParams, so any values a caller sends to "open" are
                // dropped.
                Cuckoo.callShakeMotion();
                return void.class;
            }
        });
        // "action" declares type as int.class, invoke casts the boxed value to Integer, and a
        // missing type casts to null.
        methodInfoList.add(new MethodInfo(
                this,
                Cuckoo.class,
                false,
                void.class,
                "action",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("type", int.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                Cuckoo.handleShakeMotion(
                        (Context) methodParams.get(null),
                        (Integer) methodParams.get("type")
                );
                return void.class;
            }
        });
    }


}
