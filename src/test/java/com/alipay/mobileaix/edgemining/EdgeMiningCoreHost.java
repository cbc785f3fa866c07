package com.alipay.mobileaix.edgemining;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPMiningEvent;
import com.alipay.mobileaix.TestHost;
import com.alipay.multiplatform.phone.xriver_integration_api.api.H5UtilsExtendService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Boots the host for the edge mining core tests with one mining config (dom, snapshot, native and cube
 * tasks). Each test gets a new Application, so edge mining starts again on it.
 */
public class EdgeMiningCoreHost {
    public static final String CONFIG = "{\"enabled\":true,\"lowDeviceControl\":true,\"pageTextDataEnabled\":true,"
            + "\"domTasks\":[\"dom_task\",\"all_task\"],\"snapShotTasks\":[\"snap_task\",\"snap_task2\"],"
            + "\"nativeTasks\":[\"native_task\"],\"cubeTasks\":[\"cube_task\"]}";

    public static void boot() throws Exception {
        EdgeMiningManager.getInstance().hasInited = false;
        EdgeMiningDataCenter.isNewAppxChannelForH5 = false;
        EdgeMiningDataCenter.isNewAppxChannelForTiny = false;
        Field instance = EMNativeCollectManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LoggerFactory.getLogContext().storageParams.put("appID", "nativeApp");
        ComponentService.register(H5UtilsExtendService.class, new H5UtilsExtendService());
        TestHost.boot("mobileaix_edge_mining_config", CONFIG,
                "dom_task", "{\"subTaskName\":\"domSub\",\"timing\":[\"PageReady\",\"PageDisappear\"],\"whitelist\":{\"app1\":{}}}",
                "all_task", "{\"timing\":[\"PageDisappear\"],\"scope\":\"AllScreen\",\"whitelist\":{\"app2\":{}}}",
                "snap_task", "{\"subTaskName\":\"snapSub\",\"timing\":[\"PageReady\",\"PageInstant\"],\"homeEnabled\":true,\"whitelist\":{\"app1\":{}}}",
                "snap_task2", "{\"subTaskName\":\"snapSub2\",\"timing\":[\"PageReady\"],\"homeEnabled\":true,\"whitelist\":{\"app1\":{}}}",
                "native_task", "{\"subTaskName\":\"natSub\",\"timing\":[\"PageDisappear\"],\"maxTextLen\":5,\"whitelist\":{\"*\":{\"pages\":[\"NativeTestActivity\"]}}}",
                "cube_task", "{\"timing\":[\"PageDisappear\"],\"whitelist\":{\"cubeApp\":{}},\"bizName\":\"biz1\",\"bizConfig\":{\"source\":\"native\"}}");
    }

    /** Mining events emitted for a url (or page name) from now on are read with this. */
    public static List<UEPMiningEvent> eventsFor(String url) {
        List<UEPMiningEvent> out = new ArrayList<UEPMiningEvent>();
        for (UEPMiningEvent event : UEP.getMiningEvents()) {
            if (url.equals(event.url)) {
                out.add(event);
            }
        }
        return out;
    }

    /** Waits (up to 5 s) until at least n events were emitted for url. */
    public static List<UEPMiningEvent> awaitEvents(String url, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (eventsFor(url).size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        return eventsFor(url);
    }
}
