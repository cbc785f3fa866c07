/*
 * Checks the act path that runs through the host's cloud-render service. setUp boots with a
 * cloud-render act config and registers RecordingAcrService as IACRService, with cloudApp/cloudBiz
 * as its only supported pair. That service records each call, each message sent to the cloud and
 * the start input, and fromCloud feeds cloud events back in. Tests start acts by JSAPI, broadcast
 * or direct manager calls. They assert on those records, on the app calls of the micro application
 * context, on the host broadcasts, and on AntEvent log lines. tearDown stops the act and resets
 * the resolution and pay-start flags, so state changed by one test does not leak into the next.
 */
package com.alipay.mobileaix.act.client;

import static com.alipay.mobileaix.act.client.ActTestSupport.doActAction;
import static com.alipay.mobileaix.act.client.ActTestSupport.json;
import static com.alipay.mobileaix.act.client.ActTestSupport.sendActData;
import static com.alipay.mobileaix.act.client.ActTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.HostContainer;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.IACRService;
import com.alipay.geminiai.service.facade.interfaces.GeminiaiConfigurationService;
import com.alipay.geminiai.service.facade.model.AcrConfigPB;
import com.alipay.geminiai.service.facade.model.GeminiConfigResponsePB;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobileaix.TestHost;
import com.alipay.mobileaix.act.common.ActConstant;
import com.alipay.mobileaix.act.common.ActContext;
import com.alipay.mobileaix.act.common.bean.AppExecutor;
import com.alipay.mobileaix.act.common.config.EdgeMiningActConfig;
import com.alipay.multiplatform.phone.ariver_api.api.ProxyProviderCompService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** ACT by cloud render, jobs F1-F4: the host's cloud-render service is played by RecordingAcrService. */
@RunWith(RobolectricTestRunner.class)
public class ActCloudRenderTest {
    /**
     * acrConnectRetryNum 1 sets the connect-error limit the retry tests reach. waitAmpeAckThres
     * 200 is shorter than the 400 ms idle plus 300 ms sleep in ackWaitDoesNotStopTheNextAct. The
     * listed app is the one getACRInfo may call a JSAPI on.
     */
    static final String ACT_CONFIG = "{\"enabled\":true,\"acrConnectRetryNum\":1,"
        + "\"nativeJsapiAppList\":[\"2021000000000009\"],\"cloudRenderParam\":{\"finishApp\":true,\"waitAmpeAckThres\":200}}";
    /**
     * appName/bizName give cloudApp/cloudBiz, the exact pair added to supportedApps in setUp.
     */
    static final String CONSULT = "{\"isAcr\":true,\"acrConfig\":{\"appName\":\"cloudApp\",\"bizName\":\"cloudBiz\"}}";
    /**
     * Opens app 2021000000000002 off screen; openAndShowSendsInitOnFirstFrame reuses it with the
     * op type replaced.
     */
    static final String OPEN = "[{\"type\":\"open_app_off_screen_op\",\"params\":\"{\\\"targetAppId\\\":\\\"2021000000000002\\\"}\"}]";

    private RecordingAcrService acr;
    private ActTestSupport.Broadcasts broadcasts;
    private ActManagerCPService act;

    @Before
    public void setUp() {
        TestHost.boot("mobileaix_edgemining_act_config", ACT_CONFIG);
        acr = new RecordingAcrService();
        // Entries have the form appName/bizName; a consult naming other/b is not in the list and
        // is answered false.
        acr.supportedApps.add("cloudApp/cloudBiz");
        ComponentService.register(IACRService.class, acr);
        ComponentService.register(ProxyProviderCompService.class, new ProxyProviderCompService());
        Robolectric.buildActivity(Activity.class).setup();
        act = ComponentService.get(ActManagerCPService.class);
        broadcasts = new ActTestSupport.Broadcasts("MA_EM_ACT_STATUS_CHANGE_NOTIFY", "ACT_ERROR", "ACT_TEST_NOTIFY");
    }

    @After
    public void tearDown() {
        ActManager.getInstance().stopAct(false);
        // Puts back the resolution and pay-start flags that resolutionAndPayStartFlags changes.
        act.setScreenResolution(0, 0);
        act.onPayStart(false);
        broadcasts.close();
    }

    /**
     * Like the jobs test's command, but with no network template. A non-null consult is stored as
     * a string under taskInfo.consultParams, and null leaves that key out.
     */
    static JSONObject command(String status, String taskId, String consult, String opsJson) {
        JSONObject cmd = json("{\"taskInfo\":{\"bizType\":\"test_biz\",\"commonErrTpl\":\"common_tpl\"}}");
        cmd.put("status", status);
        cmd.getJSONObject("taskInfo").put("taskId", taskId);
        if (consult != null) {
            cmd.getJSONObject("taskInfo").put("consultParams", consult);
        }
        cmd.put("opList", JSONObject.parseArray(opsJson));
        return cmd;
    }

    /**
     * The newest message sent to the cloud; callers use it only after at least one send.
     */
    private JSONObject lastSent() {
        return acr.sent.get(acr.sent.size() - 1);
    }

    private Object[] lastAppCall() {
        List<Object[]> calls = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getAppCalls();
        return calls.get(calls.size() - 1);
    }

    /** F1: support is the cloud-render service's answer; getACRInfo adds the white-listed app's JSAPI result. */
    @Test
    public void supportConsultAndAcrInfo() {
        // Support follows the recording service's supportedApps, so only the cloudApp/cloudBiz
        // pair passes.
        assertTrue(act.isSupportAct(json(CONSULT)));
        assertFalse(act.isSupportAct(json("{\"isAcr\":true,\"acrConfig\":{\"appName\":\"other\",\"bizName\":\"b\"}}")));

        HostContainer.openPage(HostContainer.startApp("2021000000000009", true, null), "https://example.com/w.html");
        JSONObject params = json(CONSULT);
        // Asks getACRInfo to run doActAction with the consult action on the listed app's open
        // page, and to store the result under key consult inside nativeRes.
        params.put("getJsapiFromNative", JSONObject.parseArray("[{\"appId\":\"2021000000000009\",\"name\":\"doActAction\","
            + "\"key\":\"consult\",\"resultName\":\"nativeRes\",\"params\":{\"action\":\"consultActSupportted\",\"params\":" + CONSULT + "}}]"));
        JSONObject answer = doActAction("getACRInfo", params);
        JSONObject info = answer.getJSONObject("result");
        assertEquals("cloudApp", info.getString("appName"));
        // 0 while no screen resolution is set; after setScreenResolution(720, 1280) the same call
        // gives 1.
        assertEquals(0, info.getIntValue("resolutionMode"));
        assertEquals("tid-cloudApp", info.getString("tid"));
        // The JSAPI result is nested by app id and then by key under the resultName nativeRes.
        assertEquals(Boolean.TRUE, info.getJSONObject("nativeRes").getJSONObject("2021000000000009")
            .getJSONObject("consult").getBoolean("enabled"));
    }

    /** F2: a start with isAcr opens the cloud app, sends ACT_init on the first frame, and shows it. */
    @Test
    public void openFirstFrameAndShow() {
        // A broadcast start whose task carries the consult params, so the open goes to the cloud
        // app; the start input is awaited.
        sendActData("sync", command("start", "t-f2", CONSULT, OPEN));
        assertTrue(waitFor(() -> acr.startInput != null));
        assertTrue(act.isUseCloudRender());
        // The first recorded call creates the cloud view with the MRTC, NATIVE and actCloudView
        // arguments.
        assertEquals("create:MRTC,NATIVE,actCloudView", acr.calls.get(0));
        assertTrue(acr.calls.contains("setResolutionMode:0"));
        assertEquals("t-f2", acr.startInput.getString("session"));
        // The start input's url is an am start command that opens the target app through an ampe
        // startApp link.
        assertEquals("am start -a android.intent.action.VIEW -d ampe://platformapi/startApp?appId=2021000000000002",
            acr.startInput.getString("url"));

        // The first frame is what triggers ACT_init, whose data carries a client context with
        // platform android.
        acr.fromCloud("ACR_FIRST_FRAME", null);
        assertEquals("ACT_init", lastSent().getString("action"));
        assertEquals("android", lastSent().getJSONObject("data").getJSONObject("clientContext").getString("platform"));

        // A show op sent to the native destination ends the act. It turns media on and starts app
        // 20002146 in the host, without destroying the cloud view.
        sendActData("sync", command("running", "t-f2", null, "[{\"type\":\"show_app_op\"}]").fluentPut("destination", "native"));
        assertTrue(waitFor(() -> !act.isActRunning()));
        assertTrue(acr.calls.contains("changeMediaStatus:true"));
        assertEquals("startApp", lastAppCall()[0]);
        assertEquals("20002146", lastAppCall()[2]);
        assertFalse(acr.calls.contains("onDestroy:true"));
    }

    /** F2 (RPC config, buffer, close); mended: acrSubBizType from the config RPC reaches the cloud app's input. */
    @Test
    public void rpcConfigBufferedMessagesAndClose() {
        RpcService rpc = new RpcService();
        // The RPC answer derives acrSubBizType from the request's bizType: rpc_biz becomes
        // sub_rpc_biz, which the start input must carry.
        rpc.registerRpcProxy(GeminiaiConfigurationService.class, request -> {
            GeminiConfigResponsePB response = new GeminiConfigResponsePB();
            response.isAcr = true;
            response.acrSubBizType = "sub_" + request.bizType;
            response.acrConfig = new AcrConfigPB();
            response.acrConfig.appName = "cloudApp";
            response.acrConfig.bizName = "cloudBiz";
            return response;
        });
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerService(RpcService.class.getName(), rpc);
        // The consult has isAcr but no acrConfig, so the app and biz names have to come from the
        // RPC answer.
        JSONObject start = command("start_cloud", "t-f2r", "{\"isAcr\":true}", OPEN);
        start.getJSONObject("taskInfo").put("bizType", "rpc_biz");
        start.getJSONObject("taskInfo").put("executeOnBg", "true");
        doActAction("startAct", start);
        assertEquals("sub_rpc_biz", acr.startInput.getJSONObject("acrExtParams").getString("acrSubBizType"));

        // Before the first frame the query is accepted but not sent; after it, ACT_init goes out
        // first and the held query second.
        assertEquals(Boolean.TRUE, doActAction("ACT_user_query", json("{\"q\":\"hello\"}")).getBoolean("success"));
        assertTrue(acr.sent.isEmpty());
        acr.fromCloud("ACR_FIRST_FRAME", null);
        assertEquals("ACT_init", acr.sent.get(0).getString("action"));
        assertEquals("ACT_user_query", acr.sent.get(1).getString("action"));

        // end_op through executeAct to native destroys the cloud view and finishes the app;
        // cloudRenderParam has finishApp true.
        JSONObject end = command("running", "t-f2r", null, "[{\"type\":\"end_op\"}]");
        end.getJSONObject("taskInfo").put("bizType", "rpc_biz");
        doActAction("executeAct", end.fluentPut("destination", "native"));
        assertTrue(waitFor(() -> acr.calls.contains("onDestroy:true")));
        assertEquals("finishApp", lastAppCall()[0]);
        assertFalse(act.isActRunning());
    }

    /** F3: messages go to the cloud by JSAPI and by server command; the cloud's notify and edge error reach the host. */
    @Test
    public void messagesBothWays() {
        doActAction("startAct", command("start", "t-f3", CONSULT, OPEN));
        acr.fromCloud("ACR_FIRST_FRAME", null);
        assertEquals(Boolean.TRUE, doActAction("ACT_user_query", json("{\"q\":\"hi\"}")).getBoolean("success"));
        assertEquals("hi", lastSent().getJSONObject("data").getString("q"));
        // A server command aimed at the ampe destination is passed to the cloud as ACT_server_op,
        // so it is awaited on the sent list.
        sendActData("sync", command("running", "t-f3", null, "[{\"type\":\"none_op\"}]").fluentPut("destination", "ampe"));
        assertTrue(waitFor(() -> "ACT_server_op".equals(lastSent().getString("action"))));

        // The cloud's ACT_notify names the broadcast to send, here ACT_TEST_NOTIFY, which setUp
        // listens for. It also gives the extra: key card with value c1.
        acr.fromCloud("message", json("{\"data\":{\"action\":\"ACT_notify\",\"data\":{\"broadCastName\":\"ACT_TEST_NOTIFY\","
            + "\"key\":\"card\",\"info\":\"c1\"}}}"));
        assertTrue(waitFor(() -> broadcasts.last("ACT_TEST_NOTIFY") != null));
        assertEquals("c1", broadcasts.last("ACT_TEST_NOTIFY").getStringExtra("card"));

        // An edge error from the cloud stops the act at once. The error broadcast uses common_tpl
        // because this command has no network template.
        acr.fromCloud("message", json("{\"data\":{\"action\":\"ACT_edge_error\",\"data\":{\"code\":\"2001\",\"msg\":\"edge down\"}}}"));
        assertFalse(act.isActRunning());
        assertTrue(waitFor(() -> broadcasts.last("ACT_ERROR") != null));
        assertEquals("common_tpl", broadcasts.last("ACT_ERROR").getStringExtra("errTemplate"));
        assertEquals("2001", broadcasts.last("ACT_ERROR").getStringExtra("code"));
    }

    /** F4: the fixed resolution reaches the ACR info and the open; a cloud failure after pay start keeps the act. */
    @Test
    public void resolutionAndPayStartFlags() {
        // A fixed 720x1280 resolution switches resolutionMode to 1, and the open then sets that
        // size on the cloud view.
        act.setScreenResolution(720, 1280);
        assertEquals(1, doActAction("getACRInfo", json(CONSULT)).getJSONObject("result").getIntValue("resolutionMode"));
        doActAction("startAct", command("start", "t-f4", CONSULT, OPEN));
        assertTrue(acr.calls.contains("setSize:720x1280"));
        assertTrue(acr.calls.contains("setResolutionMode:1"));

        // While pay start is on, a cloud-render failure leaves the act running. Once it is off,
        // reportErrAndWait ends the act and keepAmpeAlive reads false.
        act.onPayStart(true);
        act.onException(ActConstant.CLOUDRENDER_FAILED);
        assertTrue(act.isActRunning());
        act.onPayStart(false);
        act.reportErrAndWait(ActConstant.UNKNOWN_FAILED);
        assertTrue(waitFor(() -> !act.isActRunning()));
        assertFalse(act.isKeepAmpeAlive());
    }

    /** Mended: the retry limit report carries the number of retries made. */
    @Test
    public void connectRetryLimitReportsRetries() {
        doActAction("startAct", command("start", "t-cr", CONSULT, OPEN));
        // The first connect error already destroys the cloud view under a retry limit of 1.
        acr.fromCloud("ACR_CONNECT_ERROR", json("{\"reason\":\"lost\"}"));
        assertTrue(waitFor(() -> acr.calls.contains("onDestroy:true")));
        acr.fromCloud("ACR_CONNECT_ERROR", json("{\"reason\":\"lost\"}"));
        boolean reported = false;
        // The report is found in the AntEvent log by its stage name and by the payload ending in
        // lost"} followed by the retry count 1.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AntEvent")) {
            reported |= item.msg.contains("stage=connect_retry_reachlimit") && item.msg.contains("lost\"}|1}");
        }
        assertTrue(reported);
    }

    /** Mended: a connect error without payload at the retry limit still closes the cloud view. */
    @Test
    public void connectErrorWithoutPayloadAtLimitCloses() {
        doActAction("startAct", command("start", "t-crn", CONSULT, OPEN));
        acr.fromCloud("ACR_CONNECT_ERROR", json("{\"reason\":\"lost\"}"));
        assertTrue(waitFor(() -> acr.calls.contains("onDestroy:true")));
        // Clearing the calls makes sure the onDestroy:true awaited next comes from the
        // payload-less error.
        acr.calls.clear();
        acr.fromCloud("ACR_CONNECT_ERROR", null);
        assertTrue(waitFor(() -> acr.calls.contains("onDestroy:true")));
    }

    /** Mended: after an open-and-show the first frame still sends ACT_init to the edge. */
    @Test
    public void openAndShowSendsInitOnFirstFrame() {
        doActAction("startAct", command("start", "t-oas", CONSULT, OPEN.replace("open_app_off_screen_op", "open_and_show_op")));
        acr.fromCloud("ACR_FIRST_FRAME", null);
        assertEquals("ACT_init", acr.sent.get(0).getString("action"));
    }

    /** Mended: the stop that waits for the edge's ack after an error is dropped when the act ends, so the next act keeps running. */
    @Test
    public void ackWaitDoesNotStopTheNextAct() throws InterruptedException {
        // The edge error begins the wait for the edge's ack, and the stop ends the first act while
        // that wait is pending.
        doActAction("startAct", command("start", "t-ack1", CONSULT, OPEN));
        ComponentService.get(ActEventCenterCPService.class).onEdgeError(ActConstant.OPEXCUTE_FAILED);
        doActAction("stopAct", command("reset", "t-ack1", null, "[]"));
        assertTrue(waitFor(() -> acr.calls.contains("onDestroy:true")));
        doActAction("startAct", command("start", "t-ack2", CONSULT, OPEN));
        // Runs the main looper past the 200 ms ack threshold and then sleeps, so the wait from the
        // first act would have fired by the assert.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Thread.sleep(300);
        assertTrue(act.isActRunning());
    }

    /** Mended: opening without consult params fails as an invalid cloud-render config. */
    @Test
    public void openWithoutConsultParamsIsConfigInvalid() {
        // Uses the bridge's executor directly, with a context whose task info has no consultParams
        // and a default act config.
        AppExecutor executor = AcrServiceBridge.getAppExecutor();
        ActContext context = new ActContext(5);
        context.setTaskInfo(new HashMap<String, String>());
        executor.setContext(context);
        executor.setConfig(new EdgeMiningActConfig());
        assertFalse(executor.openApp("{\"targetAppId\":\"2021000000000002\"}"));
        assertEquals(ActConstant.CLOUDRENDER_CONFIG_INVALID.getCode(), executor.getCurError().getCode());
    }

    /** Mended: an ACT_ message that reconnects a stopped background task answers whether it went out. */
    @Test
    public void reconnectingSendAnswersSent() {
        // No act is running, and the message carries a task set to run in the background. The send
        // reconnects by starting the cloud app, which is seen in the recorded start input.
        JSONObject msg = command("running", "t-rc", CONSULT, OPEN);
        msg.getJSONObject("taskInfo").put("executeOnBg", "true");
        assertEquals(Boolean.TRUE, doActAction("ACT_user_query", msg).getBoolean("success"));
        assertNotNull(acr.startInput);
    }
}
