// Stand-in for the host's provider registry: a real map of the providers the host registered, by type.
package com.alipay.mpaas.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderManager {
    public static class Holder {
        public static final ProviderManager INSTANCE = new ProviderManager();
    }

    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<Class<?>, Object>();

    /** Host side: registers (or, with null, removes) the provider of a type. */
    public <T> void registerProvider(Class<T> type, T provider) {
        if (provider == null) {
            providers.remove(type);
        } else {
            providers.put(type, provider);
        }
    }

    public Object getProvider(Class<?> type) {
        return providers.get(type);
    }
}
