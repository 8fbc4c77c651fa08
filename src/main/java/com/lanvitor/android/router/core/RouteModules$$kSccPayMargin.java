/*
 * Registers "open.present" and "open" on OpenEarnestMoney, each with no named parameters. Their
 * invoke bodies take the context from the null map key and call openPresent or open respectively,
 * and "open.present" is added to the list before "open".
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.android.sdk.wallet.utils.OpenEarnestMoney;

import java.util.List;
import java.util.Map;

public class RouteModules$$kSccPayMargin extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.add(new MethodInfo(
                this,
                OpenEarnestMoney.class,
                false,
                void.class,
                "open.present",
                new MethodInfo.ParamInfo[] {

                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // Neither route reads named values from the map, so only the context is forwarded.
                OpenEarnestMoney.openPresent(
                        (Context) methodParams.get(null)
                );
                return void.class;
            }
        });
        methodInfoList.add(new MethodInfo(
                this,
                OpenEarnestMoney.class,
                false,
                void.class,
                "open",
                new MethodInfo.ParamInfo[] {

                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // The entry order is the reverse of the add-bank-card module, where "open" is
                // added first.
                OpenEarnestMoney.open(
                        (Context) methodParams.get(null)
                );
                return void.class;
            }
        });
    }


}
