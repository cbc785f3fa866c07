// Stand-in for the host's H5 helper: config reads go to the host's config service (the one source of config values).
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class H5Utils {
    public static String getConfigByConfigService(String key) {
        ConfigService configService = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        return configService == null ? null : configService.getConfig(key);
    }

    /** The bundle's string value of key, or "" when the bundle or the value is missing. */
    public static String getString(android.os.Bundle bundle, String key) {
        String value = bundle == null ? null : bundle.getString(key);
        return value == null ? "" : value;
    }
}
