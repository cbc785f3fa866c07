package com.alipay.mobileaix;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobileaix.edgemining.EdgeMiningManagerCPService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's part, and no more: boots the host, fills its config, loads the module and prints one answer. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() {
        TestHost.boot("mobileaix_edge_mining_config", "{\"enabled\":true,\"domTasks\":[\"dom_task\"]}",
                "dom_task", "{\"timing\":[\"PageReady\"],\"whitelist\":{\"app1\":{}}}");
        EdgeMiningManagerCPService service = ComponentService.get(EdgeMiningManagerCPService.class);
        System.out.println("module answer: " + service.getDomMiningConfig(
                JSONObject.parseObject("{\"appId\":\"app1\",\"url\":\"https://example.test/page\"}")));
    }
}
