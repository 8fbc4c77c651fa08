// Stand-in for the forked JockeyJS bridge (com.jockey, not served by any registry): only the members the project calls.
package com.jockey;

import java.util.Map;

public interface JockeyCallback {
    void call(Map<Object, Object> result);
}
