// Stand-in for the host's config service: the one source of host config values, filled by the host
// (example, test) with putConfig; every config reader of the stand-ins reads it.
package com.alipay.mobile.base.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigService {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<String, String>();

    /** Host side: sets (or, with null, clears) a config value. */
    public static void putConfig(String key, String value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    static String read(String key) {
        return key == null ? null : VALUES.get(key);
    }

    public String getConfig(String key) {
        return read(key);
    }
}
