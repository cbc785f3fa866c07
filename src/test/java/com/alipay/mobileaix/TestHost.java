package com.alipay.mobileaix;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.robolectric.RuntimeEnvironment;

/** Plays the host for tests and the example: boots the host stand-ins, fills config, loads the module. */
public class TestHost {
    public static void boot(String... configKeysAndValues) {
        LauncherApplicationAgent.boot(RuntimeEnvironment.getApplication());
        for (int i = 0; i + 1 < configKeysAndValues.length; i += 2) {
            ConfigService.putConfig(configKeysAndValues[i], configKeysAndValues[i + 1]);
        }
        MobileAixEntry.start();
    }
}
