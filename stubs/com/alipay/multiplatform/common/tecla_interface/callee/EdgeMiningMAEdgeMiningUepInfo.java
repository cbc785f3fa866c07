// Stand-in for the host's cross-platform page UEP info type: built from a map, written as JSON text.
package com.alipay.multiplatform.common.tecla_interface.callee;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class EdgeMiningMAEdgeMiningUepInfo {
    public static final Companion Companion = new Companion();
    private final Map<String, Object> values = new HashMap<String, Object>();

    public static class Companion {
        public EdgeMiningMAEdgeMiningUepInfo createFromMap(Map<String, Object> map) {
            if (map == null) {
                return null;
            }
            EdgeMiningMAEdgeMiningUepInfo info = new EdgeMiningMAEdgeMiningUepInfo();
            info.values.putAll(map);
            return info;
        }
    }

    public String toJsonString() {
        return JSON.toJSONString(values);
    }
}
