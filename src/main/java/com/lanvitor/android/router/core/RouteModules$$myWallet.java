/*
 * Registers the WalletActivity page through ActivityMethodInfo.from, plus one method route whose
 * invoke forwards only the boxed router id to OpenWallet.open.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

public class RouteModules$$myWallet extends BaseModule {

    @Override
    public void onAddMethods(List<MethodInfo> holder) {
	    holder.addAll(ActivityMethodInfo.from(this, false, com.lanvitor.android.sdk.wallet.activity.WalletActivity.class));
	    // Route "isEnterprise" calls OpenWallet.open, which answers {isEnterprise} to the caller's callback.
	    holder.add(new MethodInfo(this, com.lanvitor.android.sdk.wallet.utils.OpenWallet.class, false, void.class, "isEnterprise", new MethodInfo.ParamInfo[] {new MethodInfo.ParamInfo("__RouterId__", int.class, false), }) {
            @Override
            public Object invoke(Map<String, Object> param) {
				// No Context is read for this route; the router id is the only value taken from
				// the argument map.
				com.lanvitor.android.sdk.wallet.utils.OpenWallet.open((Integer)param.get("__RouterId__"));
                return void.class;
            }
        });
    }
}
