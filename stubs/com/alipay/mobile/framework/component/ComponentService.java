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

    public static <T> T get(Class<T> type, boolean sync) {
        return get(type);
    }

    /** With sync, waits up to the timeout for the service to be registered. */
    public static <T> T get(Class<T> type, boolean sync, long timeout, java.util.concurrent.TimeUnit unit) {
        long end = System.currentTimeMillis() + unit.toMillis(timeout);
        T service = get(type);
        while (sync && service == null && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
            service = get(type);
        }
        return service;
    }
}
