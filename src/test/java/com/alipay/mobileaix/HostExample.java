package com.alipay.mobileaix;

import com.alipay.mobileaix.act.util.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's part, and no more: boots the host, fills its config, loads the module and prints one answer. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() {
        TestHost.boot("mobileaix_edgemining_act_config", "{\"enabled\":true}");
        System.out.println("module answer: " + ConfigUtil.getConfigJSONObject("mobileaix_edgemining_act_config"));
    }
}
