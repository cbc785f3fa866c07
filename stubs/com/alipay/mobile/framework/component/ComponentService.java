// Stand-in for the host's component registry: a real map of component services by their type.
package com.alipay.mobile.framework.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentService {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<Class<?>, Object>();

    /** Host side: registers a component service under its type. */
    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        return (T) SERVICES.get(type);
    }
}
