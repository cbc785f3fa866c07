// Stand-in for the host's switch reader: reads the same values as ConfigService.
package com.alipay.mobile.base.config;

public class SwitchConfigUtils {
    public static String getConfigValue(String key) {
        return ConfigService.read(key);
    }
}
