// Stand-in for the host container's proxy registry: a real map of host proxies by type; AppManager and
// RVAppInfoManager default to the stand-in container's own (HostContainer).
package com.alibaba.ariver.kernel.common;

import com.alibaba.ariver.app.HostContainer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RVProxy {
    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<Class<?>, Object>();

    /** Host side: sets (or, with null, clears) the proxy of a type. */
    public static <T> void set(Class<T> type, T impl) {
        if (impl == null) {
            PROXIES.remove(type);
        } else {
            PROXIES.put(type, impl);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        Object impl = PROXIES.get(type);
        if (impl == null) {
            impl = HostContainer.defaultProxy(type);
        }
        return (T) impl;
    }
}
