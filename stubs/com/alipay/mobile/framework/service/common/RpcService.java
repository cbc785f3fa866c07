// Stand-in for the host's RPC service: hands out the RPC facade the host registered for a type
// (a test or the example plays the server behind it).
package com.alipay.mobile.framework.service.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RpcService {
    private final Map<Class<?>, Object> proxies = new ConcurrentHashMap<Class<?>, Object>();

    /** Host side: sets the facade that answers calls of the given RPC interface. */
    public <T> void registerRpcProxy(Class<T> type, T proxy) {
        proxies.put(type, proxy);
    }

    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(Class<T> type) {
        return (T) proxies.get(type);
    }
}
