// Stand-in for the host's cross-platform app state type: built from a map, written as JSON text.
package com.alipay.multiplatform.common.tecla_interface.callee;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class EdgeMiningMAEdgeMiningAppState {
    public static final Companion Companion = new Companion();
    private final Map<String, Object> values = new HashMap<String, Object>();

    public static class Companion {
        public EdgeMiningMAEdgeMiningAppState createFromMap(Map<String, Object> map) {
            if (map == null) {
                return null;
            }
            EdgeMiningMAEdgeMiningAppState state = new EdgeMiningMAEdgeMiningAppState();
            state.values.putAll(map);
            return state;
        }
    }

    public String toJsonString() {
        return JSON.toJSONString(values);
    }
}
