/*
 * Holds the rows of the router browser: one flat list mixes module header items and method items,
 * and each item carries match and selection flags that the search cursor and the list adapter both
 * read and write.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.router;

import java.util.List;

public class RouterData {


    public abstract static class Item {
        public String moduleName;
        public boolean isMatch = false;
        public boolean isSelected = false;
    }

    public static class ModuleItem extends Item {

    }

    public static class MethodItem extends Item {
        public List<Param> params;
        public String methodName;
        public String protocol = null;

        public String protocol() {
            if (protocol == null) {
                StringBuilder sb = new StringBuilder();
                sb.append("app://").append(methodName).append("/").append(moduleName);
                if (params != null && params.size() > 0) {
                    StringBuilder paramsSb = new StringBuilder();
                    for (Param param : params) {
                        if (!"__RouterId__".equals(param.name) && !"_AllParams_".equals(param.name)) {
                            if (paramsSb.length() > 0) {
                                paramsSb.append("&");
                            }
                            paramsSb.append(param.name).append("=").append(param.type);
                        }
                    }
                    if (paramsSb.length() > 0) {
                        sb.append("?").append(paramsSb);
                    }
                }
                protocol = sb.toString();
            }
            return protocol;
        }
    }

    public static class Param {
        public String name;
        public String type;
    }

}
