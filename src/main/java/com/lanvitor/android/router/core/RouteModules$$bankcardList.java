/*
 * Registers one route, "open", with no named parameters, which hands the context stored under the
 * null map key to RouterUtil.MyBankCardListRouter.openCompany.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.android.sdk.wallet.utils.RouterUtil;

import java.util.List;
import java.util.Map;

public class RouteModules$$bankcardList extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        methodInfoList.add(new MethodInfo(
                this,
                RouterUtil.MyBankCardListRouter.class,
                false,
                void.class,
                "open",
                new MethodInfo.ParamInfo[] {

                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                // The route string and the called method are set apart here: callers use "open",
                // while the call goes to openCompany.
                RouterUtil.MyBankCardListRouter.openCompany(
                        (Context) methodParams.get(null)
                );
                return void.class;
            }
        });
    }


}
