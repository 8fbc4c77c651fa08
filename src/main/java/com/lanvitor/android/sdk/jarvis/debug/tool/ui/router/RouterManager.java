/*
 * Builds the flat list shown by the router browser from the modules the router registry knows.
 * Scanned names are first used to look up each module class, and then all registered modules are
 * sorted by name, ignoring case. Each module becomes a header item followed by its methods, also
 * sorted. Parameter names and readable type names are copied into the data items.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.router;

import com.lanvitor.android.router.core.BaseModule;
import com.lanvitor.android.router.core.MethodInfo;
import com.lanvitor.android.router.core.RouteModules;
import com.lanvitor.android.router.scan.core.RouteScanner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class RouterManager {

    public static synchronized List<RouterData.Item> getRouterDataList() {
        for (String name : RouteScanner.getRouterModuleNameList()) {
            // A name such as A$$B$$C splits into A, B and C, and only B is looked up; names
            // without "$$" are skipped. The lookup result is unused, and the modules are read
            // afterwards from RouteModules.all().
            String[] parts = name.split("\\$\\$");
            if (parts.length > 1) {
                String className = parts[1];
                RouteModules.get(className);
            }
        }

        List<BaseModule> moduleList = RouteModules.all();

        Collections.sort(moduleList, new Comparator<BaseModule>() {
            @Override
            public int compare(BaseModule o1, BaseModule o2) {
                return o1.moduleName().toLowerCase().compareTo(o2.moduleName().toLowerCase());
            }
        });
        List<RouterData.Item> dataList = new LinkedList<>();
        for (BaseModule module : moduleList) {
            RouterData.Item moduleItem = new RouterData.ModuleItem();
            moduleItem.moduleName = module.moduleName();
            dataList.add(moduleItem);

            List<MethodInfo> methodList = new ArrayList<>(Arrays.asList(module.methods()));
            Collections.sort(methodList, new Comparator<MethodInfo>() {
                @Override
                public int compare(MethodInfo o1, MethodInfo o2) {
                    return o1.name().toLowerCase().compareTo(o2.name().toLowerCase());
                }
            });
            for (MethodInfo methodInfo : methodList) {
                RouterData.MethodItem methodItem = new RouterData.MethodItem();
                methodItem.methodName = methodInfo.name();
                methodItem.moduleName = module.moduleName();
                List<RouterData.Param> params = new ArrayList<>();
                for (MethodInfo.ParamInfo info : methodInfo.params()) {
                    RouterData.Param param = new RouterData.Param();
                    param.name = info.name();
                    param.type = getSimpleType(info.typeOf());
                    params.add(param);
                }
                methodItem.params = params;
                dataList.add(methodItem);
            }
        }
        // The returned list is an unmodifiable copy, so its size and order are fixed. Its items
        // stay mutable, which the match and selection flags need.
        return Collections.unmodifiableList(new ArrayList<>(dataList));
    }

    /**
     * A Class gives its simple name, for example String for java.lang.String. Any other Type, such
     * as a parameterized one, falls back to its toString text.
     */
    public static String getSimpleType(Type type) {
        if (type instanceof Class) {
            return ((Class) type).getSimpleName();
        } else {
            return type.toString();
        }
    }

}
