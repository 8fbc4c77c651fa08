/*
 * Registers one route, "open", with no named parameters, whose invoke passes the context held
 * under the null map key to ForgetPayPasswordFlow.forget.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.android.sdk.wallet.utils.ForgetPayPasswordFlow;

import java.util.List;
import java.util.Map;

public class RouteModules$$forgetPayPassword extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.add(new MethodInfo(
                this,
                ForgetPayPasswordFlow.class,
                false,
                void.class,
                "open",
                new MethodInfo.ParamInfo[] {

                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // The route is named "open" but calls forget, and a null-key value that is not a
                // Context makes the cast throw a ClassCastException.
                ForgetPayPasswordFlow.forget(
                        (Context) methodParams.get(null)
                );
                return void.class;
            }
        });
    }


}
