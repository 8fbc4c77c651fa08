/*
 * Reads router module names through reflection from the static field S_ROUTER_LIST of a class
 * looked up by name, returning an empty list when the class or field is missing or the value is
 * not a List.
 */
package com.lanvitor.android.router.scan.core;

import java.util.ArrayList;
import java.util.List;

public final class RouteScanner {

    public static List<String> getRouterModuleNameList() {
        List<String> routerList = new ArrayList<>();
        try {
            Class<?> routerScanResultClass = Class.forName("com.lanvitor.android.router.scan.SCRouter$ScanResult");
            Object routerListObject = routerScanResultClass.getField("S_ROUTER_LIST").get(null);
            if (routerListObject instanceof List) {
                // The stored list object itself is returned after an unchecked cast; its elements
                // are not checked to be Strings.
                return (List<String>) routerListObject;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return routerList;
    }

}
