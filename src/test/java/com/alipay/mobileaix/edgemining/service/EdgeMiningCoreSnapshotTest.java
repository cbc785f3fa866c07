/*
 * Sends one snapshot message to the edge-mining manager and checks the mining events it produces,
 * looked up by page URL. EdgeMiningCoreHost boots the host with its task configuration and
 * collects emitted events. The second message reuses the same JSON object with a new appId and
 * URL, so its events can't be confused with those of the first.
 */
package com.alipay.mobileaix.edgemining.service;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.uep.event.UEPMiningEvent;
import com.alipay.mobileaix.edgemining.EdgeMiningCoreHost;
import com.alipay.mobileaix.edgemining.EdgeMiningManagerCPService;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EdgeMiningCoreSnapshotTest {
    /** C7: snapshot data of a page in range gets one mining event naming every passing snapshot task. */
    @Test
    public void snapshotDecisionEmitsOneEvent() throws Exception {
        EdgeMiningCoreHost.boot();
        JSONObject msg = JSONObject.parseObject("{\"data\":{\"extra\":{\"url\":\"https://a/snap\"},\"context\":{\"isTinyApp\":\"NO\"}},"
                + "\"context\":{\"appId\":\"app1\",\"timing\":\"PageReady\",\"appName\":\"A\",\"sourceProcess\":\"com.eg.android.AlipayGphone\"}}");
        ComponentService.get(EdgeMiningManagerCPService.class).onDataReceived(EdgeMiningTask.EdgeMiningType.Snapshot, msg);

        // Asks for one event on this URL; getting exactly one shows the PageReady tasks share a
        // single event.
        List<UEPMiningEvent> events = EdgeMiningCoreHost.awaitEvents("https://a/snap", 1);
        // two snapshot tasks run at PageReady: still one event for the message
        assertEquals(1, events.size());
        UEPMiningEvent event = events.get(0);
        assertEquals("snapshot", event.dataType);
        assertEquals("PageReady", event.timing);
        // The event lists both tasks in scenes, maps snap_task2 to its sub-scene, and with
        // sourceProcess set to the main process name, mainProcess is true.
        assertEquals("[\"snap_task\",\"snap_task2\"]", JSONObject.toJSONString(event.scenes));
        assertEquals("snapSub2", event.sceneMap.get("snap_task2"));
        assertEquals(true, event.mainProcess);

        // an app out of every task's range gets none
        msg.getJSONObject("context").put("appId", "other");
        msg.getJSONObject("data").getJSONObject("extra").put("url", "https://a/snap-other");
        ComponentService.get(EdgeMiningManagerCPService.class).onDataReceived(EdgeMiningTask.EdgeMiningType.Snapshot, msg);
        // Asking for one event and getting zero shows none was emitted for the new URL.
        assertEquals(0, EdgeMiningCoreHost.awaitEvents("https://a/snap-other", 1).size());
    }
}
