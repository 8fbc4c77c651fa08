/*
 * Registers three TriggerProtocol routes, and each forwards map values to the static method of the
 * same name. changeTriggerEnable and tempChangeTriggerEnable both take a type string and an
 * isEnable integer, while isTriggerEnable takes the router id and a type string. None of the three
 * reads a context, so the null map key is never consulted in this module.
 */
package com.lanvitor.android.router.core;

import com.lanvitor.android.sdk.cuckoo.trigger.TriggerProtocol;

import java.util.List;
import java.util.Map;

public class RouteModules$$cuckooTrigger extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        // isEnable is declared int.class rather than Boolean, so callers pass a number, which
        // invoke casts from its boxed Integer form.
        methodInfoList.add(new MethodInfo(
                this,
                TriggerProtocol.class,
                false,
                void.class,
                "changeTriggerEnable",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("type", String.class, false),
                        new MethodInfo.ParamInfo("isEnable", int.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                TriggerProtocol.changeTriggerEnable(
                        (String) methodParams.get("type"),
                        (Integer) methodParams.get("isEnable")
                );
                return void.class;
            }
        });
        // The parameter list and casts are the same as in changeTriggerEnable, and only the called
        // method differs.
        methodInfoList.add(new MethodInfo(
                this,
                TriggerProtocol.class,
                false,
                void.class,
                "tempChangeTriggerEnable",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("type", String.class, false),
                        new MethodInfo.ParamInfo("isEnable", int.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                TriggerProtocol.tempChangeTriggerEnable(
                        (String) methodParams.get("type"),
                        (Integer) methodParams.get("isEnable")
                );
                return void.class;
            }
        });
        methodInfoList.add(new MethodInfo(
                this,
                TriggerProtocol.class,
                false,
                void.class,
                "isTriggerEnable",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                        new MethodInfo.ParamInfo("type", String.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // The router id comes first here, matching the first ParamInfo entry, whereas the
                // other two routes take no router id.
                TriggerProtocol.isTriggerEnable(
                        (Integer) methodParams.get("__RouterId__"),
                        (String) methodParams.get("type")
                );
                return void.class;
            }
        });
    }


}
