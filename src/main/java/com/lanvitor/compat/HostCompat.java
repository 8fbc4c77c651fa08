/*
 * Holds a single static lookup table that maps a name to the set of names tied to it. Every key
 * maps to one name except f2e, which maps to four.
 */
package com.lanvitor.compat;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HostCompat {
    /**
     * Built by double-brace initialization, so this is an anonymous HashMap subclass. The outer
     * map can still be changed by any caller, and so can the f2e set. The singleton sets reject
     * changes.
     */
    public static final Map<String, Set<String>> KEY_MAP = new HashMap<String, Set<String>>() {{
        put("audit", Collections.singleton("authorize"));
        put("certificateCenter", Collections.singleton("azeroth"));
        put("seapig", Collections.singleton("basic"));
        put("cupid", Collections.singleton("crm"));
        put("heimdall", Collections.singleton("generalOrderBaseURI"));
        put("f2e", new HashSet<String>(Arrays.asList("H5assets", "H5Page", "H5Server", "detect")));
        put("msgcenter", Collections.singleton("msgCenter"));
        put("oemOrder", Collections.singleton("order"));
        put("ssoServer", Collections.singleton("sso"));
        put("piebridge", Collections.singleton("upgrade"));
        put("worknumClient", Collections.singleton("worknum"));
    }};
}
