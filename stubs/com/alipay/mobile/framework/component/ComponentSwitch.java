// Stand-in for the host's component switches: reads the switch from the host config (ConfigService).
package com.alipay.mobile.framework.component;

import com.alipay.mobile.base.config.SwitchConfigUtils;

public class ComponentSwitch {
    public static final ComponentSwitch biz = new ComponentSwitch();

    public boolean getSwitchBoolean(String key, boolean defaultValue) {
        String value = SwitchConfigUtils.getConfigValue(key);
        return value == null ? defaultValue : "true".equalsIgnoreCase(value);
    }
}
