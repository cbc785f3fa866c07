// Stand-in for the host's lite-process config reader: reads the same values as ConfigService.
package com.alipay.mobile.base.config;

public enum SimpleConfigGetter {
    INSTANCE;

    public String getConfig(String key) {
        return ConfigService.read(key);
    }
}
