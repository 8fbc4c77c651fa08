/*
 * Registers two routes on OpenBillList, "open" and "open.present", and both take billType and
 * accountCode. Their invoke bodies read the same keys and differ only in calling OpenBillList.open
 * or OpenBillList.openPresent, so the route name alone chooses between the two.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.android.sdk.wallet.utils.OpenBillList;

import java.util.List;
import java.util.Map;

public class RouteModules$$billList extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> methodInfoList) {
        // billType is declared with the boxed Integer.class, which matches the cast in invoke, and
        // an absent key casts to null.
        methodInfoList.add(new MethodInfo(
                this,
                OpenBillList.class,
                false,
                void.class,
                "open",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("billType", Integer.class, false),
                        new MethodInfo.ParamInfo("accountCode", String.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                OpenBillList.open(
                        (Context) methodParams.get(null),
                        (Integer) methodParams.get("billType"),
                        (String) methodParams.get("accountCode")
                );
                return void.class;
            }
        });
        // The ".present" suffix is part of the route string, and this entry keeps the same
        // parameter list as "open" and changes only the target method.
        methodInfoList.add(new MethodInfo(
                this,
                OpenBillList.class,
                false,
                void.class,
                "open.present",
                new MethodInfo.ParamInfo[] {
                        new MethodInfo.ParamInfo("billType", Integer.class, false),
                        new MethodInfo.ParamInfo("accountCode", String.class, false)
                }
        ) {
            @Override
            public Object invoke(Map<String, Object> methodParams) {
                OpenBillList.openPresent(
                        (Context) methodParams.get(null),
                        (Integer) methodParams.get("billType"),
                        (String) methodParams.get("accountCode")
                );
                return void.class;
            }
        });
    }


}
