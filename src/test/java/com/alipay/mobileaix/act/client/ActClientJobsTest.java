/*
 * Drives the act client the way the host does and checks what comes out. setUp boots the host with
 * the act and edge-mining configs, with APP whitelisted for the act_dom task. Each test then
 * pushes commands through the doActAction JSAPI, the sendActData broadcast or the event-center
 * service. It checks the manager's running state, the listened broadcasts, the app calls recorded
 * on the micro application context, or the requests recorded by EdgeModelAgent. Asynchronous
 * outcomes are polled with waitFor, while outcomes the code sets before returning are asserted at
 * once. tearDown stops any act and closes the listeners, so no act or receiver carries into the
 * next test.
 */
package com.alipay.mobileaix.act.client;

import static com.alipay.mobileaix.act.client.ActTestSupport.callJsApi;
import static com.alipay.mobileaix.act.client.ActTestSupport.doActAction;
import static com.alipay.mobileaix.act.client.ActTestSupport.json;
import static com.alipay.mobileaix.act.client.ActTestSupport.sendActData;
import static com.alipay.mobileaix.act.client.ActTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.app.HostContainer;
import com.alibaba.ariver.app.HostPage;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.edgeagent.EdgeModelAgent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobileaix.TestHost;
import com.alipay.mobileaix.act.common.ActConstant;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;
import com.alipay.multiplatform.phone.xriver_integration_api.api.H5UtilsExtendService;
import com.alipay.multiplatform.phone.xriver_integration_api.api.WebViewUtilsCompService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** ACT jobs E1-E4, started as the host starts them: the registered services, the JSAPI, the data broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ActClientJobsTest {
    /**
     * reUploadTimes is 3 here; changedConfigReachesCachedConfig stores 7 under the same key to
     * show that a later config change is picked up.
     */
    static final String ACT_CONFIG = "{\"enabled\":true,\"domTasks\":[\"act_dom\"],\"reUploadTimes\":3}";
    /**
     * Whitelisted for act_dom in setUp and used as the target app of every open op, so the page it
     * opens qualifies for DOM collection.
     */
    static final String APP = "2021000000000002";

    private ActTestSupport.Broadcasts broadcasts;
    /**
     * Obtained from ComponentService after boot, so it is the service the booted module
     * registered.
     */
    private ActManagerCPService act;

    /**
     * Runs before each test. The hasInited reset has to come before TestHost.boot, or the boot's
     * init of edge mining would be skipped on the new Application.
     */
    @Before
    public void setUp() throws Exception {
        // each test has a new Application: edge mining (the page data the act uploads) starts again on it
        Field inited = EdgeMiningManager.class.getDeclaredField("hasInited");
        // The field is reached by reflection; setAccessible lets the write go through whatever its
        // access modifier is.
        inited.setAccessible(true);
        inited.set(EdgeMiningManager.getInstance(), false);
        // TestHost.boot stores the arguments as key/value pairs in order: the act config, the
        // edge-mining config naming act_dom, then act_dom's own task with PageReady timing and APP
        // in its whitelist. Its loop stops while i + 1 < length, so an unpaired trailing key would
        // be ignored.
        TestHost.boot("mobileaix_edgemining_act_config", ACT_CONFIG, "mobileaix_edge_mining_config", "{\"enabled\":true,\"domTasks\":[\"act_dom\"]}",
            "act_dom", "{\"timing\":[\"PageReady\"],\"whitelist\":{\"" + APP + "\":{}}}");
        act = ComponentService.get(ActManagerCPService.class);
        // Listens for the status-change, error and plugin-data actions; tests read the latest
        // intent for each through last.
        broadcasts = new ActTestSupport.Broadcasts("MA_EM_ACT_STATUS_CHANGE_NOTIFY", "ACT_ERROR",
            ClientPluginManager.ACTION_PLUGIN_DATA);
    }

    @After
    public void tearDown() {
        // Stops the singleton manager's act so a test that leaves one running does not affect the
        // next.
        ActManager.getInstance().stopAct(false);
        broadcasts.close();
    }

    /**
     * Builds a server command: taskInfo with bizType and the common and network error templates,
     * plus a serverContext queryId. On top of that come the status, the task id and the op list
     * parsed from opsJson. For example, command("reset", "t-e2", "[]") gives an empty opList.
     */
    static JSONObject command(String status, String taskId, String opsJson) {
        JSONObject cmd = json("{\"taskInfo\":{\"bizType\":\"test_biz\",\"commonErrTpl\":\"common_tpl\","
            + "\"netErrTpl\":\"net_tpl\"},\"serverContext\":{\"queryId\":\"q1\"}}");
        cmd.put("status", status);
        cmd.getJSONObject("taskInfo").put("taskId", taskId);
        cmd.put("opList", JSONObject.parseArray(opsJson));
        return cmd;
    }

    /**
     * Tests read each recorded call as an array: index 0 is the call name, index 2 the app id,
     * index 3 the Bundle passed along.
     */
    private List<Object[]> appCalls() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getAppCalls();
    }

    /** E1: init loaded the config; consultActSupportted answers from the support checks. */
    @Test
    public void initAndSupportConsult() {
        assertTrue(act.isActEnabled());
        // The call itself reports success while its enabled answer is false under this setup; both
        // are asserted.
        JSONObject answer = doActAction("consultActSupportted", new JSONObject());
        assertEquals(Boolean.TRUE, answer.getBoolean("success"));
        assertEquals(Boolean.FALSE, answer.getBoolean("enabled"));
    }

    /** E2: server commands over the data broadcast and the JSAPI move the act's status and tell the host. */
    @Test
    public void serverCommandsChangeStatus() {
        // Sent over the broadcast path, so the running state and the started notice are awaited
        // rather than checked at once.
        sendActData("sync", command("start", "t-e2", "[{\"type\":\"none_op\"}]"));
        assertTrue(waitFor(() -> act.isActRunning()));
        assertEquals("t-e2", act.getActTaskId());
        assertTrue(waitFor(() -> broadcasts.last("MA_EM_ACT_STATUS_CHANGE_NOTIFY") != null));
        assertEquals("started", broadcasts.last("MA_EM_ACT_STATUS_CHANGE_NOTIFY").getStringExtra("status"));

        // Sent as the stopAct JSAPI with status reset. The running flag is already false when the
        // answer returns, while the ended notice still arrives later.
        JSONObject answer = doActAction("stopAct", command("reset", "t-e2", "[]"));
        assertEquals(Boolean.TRUE, answer.getBoolean("success"));
        assertFalse(act.isActRunning());
        assertTrue(waitFor(() -> "ended".equals(broadcasts.last("MA_EM_ACT_STATUS_CHANGE_NOTIFY").getStringExtra("status"))));

        // A plugin status is forwarded as a plugin-data broadcast and does not start an act.
        sendActData("sync", json("{\"status\":\"plugin\",\"plugin\":\"p1\"}"));
        assertTrue(waitFor(() -> broadcasts.last(ClientPluginManager.ACTION_PLUGIN_DATA) != null));
        assertFalse(act.isActRunning());
    }

    /** E3: the off-screen run opens the target app off screen; the edge's end_op closes it and ends the act. */
    @Test
    public void offScreenRunUntilEndOp() {
        // The count taken first lets get(before) below pick out the first app call that startAct
        // makes.
        int before = appCalls().size();
        doActAction("startAct", command("start", "t-e3",
            "[{\"type\":\"open_app_off_screen_op\",\"params\":\"{\\\"targetAppId\\\":\\\"" + APP + "\\\"}\"}]"));
        assertTrue(act.isActRunning());
        Object[] start = appCalls().get(before);
        assertEquals("startApp", start[0]);
        assertEquals(APP, start[2]);
        assertEquals("offScreen", ((Bundle) start[3]).getString("offScreenStatus"));

        // The edge reply ends with end_op, and the last recorded app call is expected to be
        // finishApp for the same app.
        sendActData("edge", json("{\"result\":{\"success\":true},\"opList\":[{\"type\":\"end_op\"}]}"));
        assertTrue(waitFor(() -> !act.isActRunning()));
        Object[] finish = appCalls().get(appCalls().size() - 1);
        assertEquals("finishApp", finish[0]);
        assertEquals(APP, finish[2]);
    }

    /** E3: the edge's lone input_op runs on the app's page; the page's success report finishes it and its next DOM data goes up. */
    @Test
    public void inputOpFinishesOnThePagesReport() {
        // Registering these services lets the input op reach the page; the instance kept as web
        // exposes the actions queued for it.
        WebViewUtilsCompService web = new WebViewUtilsCompService();
        ComponentService.register(WebViewUtilsCompService.class, web);
        ComponentService.register(H5UtilsExtendService.class, new H5UtilsExtendService());
        doActAction("startAct", command("start", "t-e3i",
            "[{\"type\":\"open_app_off_screen_op\",\"params\":\"{\\\"targetAppId\\\":\\\"" + APP + "\\\"}\"}]"));
        // Opening, rendering, resuming and loading follow the page lifecycle order, so the page
        // reaches its loaded state before the JSAPIs are called.
        HostPage page = HostContainer.openPage(HostContainer.startApp(APP, true, null), "https://example.com/input.html");
        HostContainer.createRender(null, page, null);
        HostContainer.pageResume(page);
        HostContainer.pageLoaded(page);
        // The context returned for this app and URL is passed along with each DOM post, so the
        // posts match the fetched config.
        JSONObject context = callJsApi(page, "getEdgeMiningConfig",
            json("{\"appId\":\"" + APP + "\"}").fluentPut("url", page.getPageURI())).getJSONObject("context");
        postDom(page, context, "before input");
        assertTrue(waitFor(() -> lastEdgeRequestHas("before input")));

        // The input op's params are a JSON string holding a box at x 1, y 2, size 4 by 4, and the
        // text abc.
        sendActData("edge", json("{\"result\":{\"success\":true},\"opList\":[{\"type\":\"input_op\","
            + "\"params\":\"{\\\"x\\\":1,\\\"y\\\":2,\\\"w\\\":4,\\\"h\\\":4,\\\"text\\\":\\\"abc\\\"}\"}]}"));
        assertTrue(waitFor(() -> !web.getPendingActions().isEmpty()));
        WebViewUtilsCompService.ActionBatch batch = web.getPendingActions().get(0);
        assertEquals("input", batch.actions.get(0).getString("actionType"));
        // The report is tied to the queued batch through invokeUUID equal to its actionId, and
        // postClickResult answers success for it.
        JSONObject report = json("{\"result\":{\"success\":true}}").fluentPut("invokeUUID", batch.actionId);
        assertEquals(Boolean.TRUE, callJsApi(page, "postClickResult", report).getBoolean("success"));
        // A new DOM post after the report must also reach the edge, which shows collection goes on
        // after the op finished.
        postDom(page, context, "after input");
        assertTrue(waitFor(() -> lastEdgeRequestHas("after input")));

        sendActData("edge", json("{\"result\":{\"success\":true},\"opList\":[{\"type\":\"end_op\"}]}"));
        assertTrue(waitFor(() -> !act.isActRunning()));
    }

    private static void postDom(HostPage page, JSONObject context, String text) {
        // One text node with a size and position; the extra's scope names text with position.
        JSONObject dom = json("{\"success\":true,\"isFirstScreen\":true,\"extra\":{\"scope\":{\"text\":[\"position\"]}},"
            + "\"content\":{\"text\":[{\"sz\":\"12px\",\"pos\":{\"x\":1,\"y\":2,\"w\":3,\"h\":4}}]}}");
        dom.getJSONObject("extra").put("url", page.getPageURI());
        dom.getJSONObject("content").getJSONArray("text").getJSONObject(0).put("txt", text);
        dom.put("context", context);
        callJsApi(page, "postEdgeMining", dom);
    }

    /**
     * Checks only the latest recorded edge request, by searching for the text in the string form
     * of its data.
     */
    private static boolean lastEdgeRequestHas(String text) {
        List<EdgeModelAgent.Request> requests = EdgeModelAgent.getInstance().getRequests();
        return !requests.isEmpty() && String.valueOf(requests.get(requests.size() - 1).data).contains(text);
    }

    /** E4: host events become act errors: going to background uploads the error to the edge and stops. */
    @Test
    public void backgroundEventUploadsErrorAndStops() {
        // Counting first lets the test tell a request sent after the event from older ones.
        int before = EdgeModelAgent.getInstance().getRequests().size();
        doActAction("startAct", command("start", "t-e4", "[{\"type\":\"none_op\"}]"));
        assertTrue(act.isActRunning());

        ComponentService.get(ActEventCenterCPService.class).onUepEvent(new UEPEvent(UEPEvent.TYPE_APP_BACKGROUND, null));
        assertTrue(waitFor(() -> !act.isActRunning()));
        List<EdgeModelAgent.Request> requests = EdgeModelAgent.getInstance().getRequests();
        assertTrue(requests.size() > before);
        // The background error's code must appear in the newest edge request.
        assertTrue(String.valueOf(requests.get(requests.size() - 1).data).contains(ActConstant.ONBACKGROUND.getCode()));
    }

    /** E4: a network error shows the task's network template to the host and stops the act. */
    @Test
    public void networkErrorBroadcastsTemplate() {
        doActAction("startAct", command("start", "t-e4n", "[{\"type\":\"none_op\"}]"));
        // The act stops before onEdgeError returns, while the error broadcast carrying net_tpl
        // from command is awaited.
        ComponentService.get(ActEventCenterCPService.class).onEdgeError(ActConstant.NETWORK_FAILED);
        assertFalse(act.isActRunning());
        assertTrue(waitFor(() -> broadcasts.last("ACT_ERROR") != null));
        Intent error = broadcasts.last("ACT_ERROR");
        assertEquals("net_tpl", error.getStringExtra("errTemplate"));
        assertEquals(ActConstant.NETWORK_FAILED.getCode(), error.getStringExtra("code"));
    }

    /** E4: the task timeout from taskInfo ends the act. */
    @Test
    public void taskTimeoutStops() {
        JSONObject cmd = command("start", "t-e4t", "[{\"type\":\"none_op\"}]");
        // taskTimeOutThres is stored as the string "1". The act is running right after start and
        // is expected to end within waitFor's polling.
        cmd.getJSONObject("taskInfo").put("taskTimeOutThres", "1");
        doActAction("startAct", cmd);
        assertTrue(act.isActRunning());
        assertTrue(waitFor(() -> !act.isActRunning()));
    }

    /** Mended: a changed config is loaded into the cached config on the next support check. */
    @Test
    public void changedConfigReachesCachedConfig() {
        // Changes reUploadTimes from 3 to 7 in the config service only.
        ConfigService.putConfig("mobileaix_edgemining_act_config", "{\"enabled\":true,\"domTasks\":[\"act_dom\"],\"reUploadTimes\":7}");
        // The support check with null is what reloads the config, after which the cached value
        // reads 7.
        act.isSupportAct(null);
        assertEquals(7, act.getCachedActConfig().getReUploadTimes());
    }
}
