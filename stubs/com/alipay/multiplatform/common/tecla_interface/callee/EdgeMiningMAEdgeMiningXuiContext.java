// Stand-in for the host's cross-platform caller context: its values as a map.
package com.alipay.multiplatform.common.tecla_interface.callee;

import java.util.HashMap;
import java.util.Map;

public class EdgeMiningMAEdgeMiningXuiContext {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Map<String, Object> toMapData() {
        return new HashMap<String, Object>(values);
    }
}
