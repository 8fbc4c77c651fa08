/*
 * Registers "open" and "open.present" on RouterUtil.ccPayAddBankCardRouter, neither with named
 * parameters. Both invoke bodies read only the context from the null map key and differ only in
 * calling open or openPresent, so the route string picks the method.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.android.sdk.wallet.utils.RouterUtil;

import java.util.List;
import java.util.Map;

public class RouteModules$$kSccPayAddBankCard extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.add(new MethodInfo(
                this,
                RouterUtil.ccPayAddBankCardRouter.class,
                false,
                void.class,
                "open",
                new MethodInfo.ParamInfo[] {

                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                RouterUtil.ccPayAddBankCardRouter.open(
                        (Context) methodParams.get(null)
                );
                return void.class;
            }
        });
        // The ".present" suffix is part of the route string, and the parameter list stays empty to
        // match the "open" entry.
        methodInfoList.add(new MethodInfo(
                this,
                RouterUtil.ccPayAddBankCardRouter.class,
                false,
                void.class,
                "open.present",
                new MethodInfo.ParamInfo[] {

                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // A value under the null key that is not a Context fails this cast.
                RouterUtil.ccPayAddBankCardRouter.openPresent(
                        (Context) methodParams.get(null)
                );
                return void.class;
            }
        });
    }


}
