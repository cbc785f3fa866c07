/*
 * Runs the ACT common jobs end to end under Robolectric. Each test boots the host with ACT_CONFIG
 * and starts a task through the doActAction JSAPI. It then drives permission dialogs, JSAPI calls,
 * page lifecycle events or edge answers, and checks what reaches the edge model agent's request
 * log, which setUp clears so each test reads only its own uploads. Asynchronous stops and timeouts
 * are awaited with waitFor, which advances the main looper's clock. tearDown stops any task still
 * running with a reset command and resets the host container before the next test.
 */
package com.alipay.mobileaix.act.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.HostApp;
import com.alibaba.ariver.app.HostContainer;
import com.alibaba.ariver.app.HostPage;
import com.alibaba.ariver.engine.common.bridge.BridgeDispatcher;
import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alibaba.ariver.permission.view.PermissionPermitListener;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.torchlog.event.TorchClickEvent;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.edgeagent.EdgeModelAgent;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobileaix.TestHost;
import com.alipay.mobileaix.act.client.ActEventCenterCPService;
import com.alipay.mobileaix.act.client.ActManager;
import com.alipay.mobileaix.act.client.ActManagerCPService;
import com.alipay.mobileaix.act.common.bean.ActEdgeResponse;
import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.mobileaix.act.common.interceptor.SEAuthDialogInterceptor;
import com.alipay.mobileaix.act.common.util.ActUtilsCPService;
import com.alipay.mobileaix.simulateexcutor.MAEMSimulateManager;
import com.alipay.multiplatform.phone.ariver_api.api.ProxyProviderCompService;
import com.alipay.multiplatform.phone.xriver_integration_api.api.WebViewUtilsCompService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** ACT jobs E5-E7 (auth dialogs, JSAPI interceptors, page and app tracking), started as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class ActCommonJobsTest {
    /**
     * Booted as the host's ACT config. Both auth click waits are zero. interceptApis sorts JSAPIs
     * into those faked as success (getLocation), those faked as failure (chooseImage) and those
     * given a custom answer (getSystemInfo), which interceptorsFakeConfiguredApis checks.
     * simulateSrc is the script that pageAndAppTracking expects to be evaluated on page load.
     */
    static final String ACT_CONFIG = "{\"enabled\":true,\"domTasks\":[\"act_dom\"],\"simulateSrc\":\"window.__act=1\","
        + "\"opConfig\":{\"deviceAuthClickWait\":0,\"userAuthClickWait\":0},"
        + "\"interceptApis\":{\"success\":[\"getLocation\"],\"fail\":[\"chooseImage\"],\"custom\":{\"getSystemInfo\":{\"model\":\"act\"}}}}";
    /**
     * The app id under which tracked and intercepted pages are opened; it differs from the id
     * doActAction uses for its caller page.
     */
    static final String APP = "2021000000000007";

    private final ProxyProviderCompService dialogs = new ProxyProviderCompService();
    private final WebViewUtilsCompService webViews = new WebViewUtilsCompService();
    private ActManagerCPService act;

    @Before
    public void setUp() {
        // Both component services are registered before TestHost.boot, so they are already in
        // place when the module starts; tests create scene dialogs and read web views through
        // them.
        ComponentService.register(ProxyProviderCompService.class, dialogs);
        ComponentService.register(WebViewUtilsCompService.class, webViews);
        TestHost.boot("mobileaix_edgemining_act_config", ACT_CONFIG);
        act = ComponentService.get(ActManagerCPService.class);
        // Cleared after boot, so lastUpload and uploadedError see only requests this test causes.
        EdgeModelAgent.getInstance().clear();
    }

    @After
    public void tearDown() {
        // Ends a task a test left running under its own task id, so the next test's startAct does
        // not meet an active one.
        if (act.isActRunning()) {
            doActAction("stopAct", command("reset", act.getActTaskId()));
        }
        HostContainer.reset();
    }

    /**
     * Builds the command passed to startAct or stopAct: status selects the action ("start" or
     * "reset" here), taskId goes into taskInfo, and the op list is a single none_op. Each call
     * parses a fresh object, so callers may add fields such as pageTimeOutThres without affecting
     * other tests.
     */
    static JSONObject command(String status, String taskId) {
        JSONObject cmd = JSONObject.parseObject("{\"taskInfo\":{\"bizType\":\"test_biz\"},\"serverContext\":{\"queryId\":\"q7\"},"
            + "\"opList\":[{\"type\":\"none_op\"}]}");
        cmd.put("status", status);
        cmd.getJSONObject("taskInfo").put("taskId", taskId);
        return cmd;
    }

    static JSONObject call(HostPage page, String api, JSONObject params) {
        final AtomicReference<JSONObject> answer = new AtomicReference<JSONObject>();
        // Reads the answer right after dispatch returns, without waiting, so a JSAPI that answers
        // asynchronously yields null here.
        BridgeDispatcher.dispatch(page, api, params, answer::set);
        return answer.get();
    }

    static JSONObject doActAction(String action, JSONObject params) {
        JSONObject request = new JSONObject();
        request.put("action", action);
        request.put("params", params);
        // Each action comes from a freshly opened page of a separate app, and its answer is read
        // synchronously through call.
        HostApp app = HostContainer.startApp("2021000000000001", true, null);
        return call(HostContainer.openPage(app, "https://example.com/index.html"), "doActAction", request);
    }

    static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        // The condition is checked before the looper advances, so an already true condition
        // returns at once without moving the clock. Otherwise each round moves the main looper's
        // clock by 50 ms and sleeps 20 ms of real time, for at most 5 s of real time. An interrupt
        // returns false.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The request data the module last uploaded to the edge model, or null. */
    static JSONObject lastUpload() {
        List<EdgeModelAgent.Request> requests = EdgeModelAgent.getInstance().getRequests();
        // Null when nothing was uploaded; otherwise the "data" entry of the newest request.
        return requests.isEmpty() ? null : (JSONObject) requests.get(requests.size() - 1).data.get("data");
    }

    /** True once some upload reported the error to the edge. */
    static boolean uploadedError(ActError error) {
        for (EdgeModelAgent.Request r : EdgeModelAgent.getInstance().getRequests()) {
            // Every recorded request is assumed to carry a data object. Requests without an
            // opResult are skipped, and the error matches when its code equals errCode.
            JSONObject result = ((JSONObject) r.data.get("data")).getJSONObject("opResult");
            if (result != null && error.getCode().equals(result.getString("errCode"))) {
                return true;
            }
        }
        return false;
    }

    void edgeAnswers(String pageToken, String opsJson) {
        // Feeds a successful edge response straight to the manager. clientContext.pageToken names
        // the page the ops were inferred for, and opsJson becomes opList. Example: end_op with the
        // resumed page's token ends the task before this returns, as executerGatesEdgeOps asserts
        // on the very next line.
        JSONObject answer = JSONObject.parseObject("{\"result\":{\"success\":true}}");
        answer.put("clientContext", Collections.singletonMap("pageToken", pageToken));
        answer.put("opList", JSONObject.parseArray(opsJson));
        act.onEdgeDataReceived(answer.toJavaObject(ActEdgeResponse.class));
    }

    HostPage resumedPage(String url) {
        // Opening and resuming the page makes it the tracked page, whose token edge answers must
        // carry for their ops to run.
        HostPage page = HostContainer.openPage(HostContainer.startApp(APP, true, null), url);
        HostContainer.pageResume(page);
        return page;
    }

    /** E5: while ACT runs the ACT scene's permission dialog goes to the edge; the page's answers resolve it. */
    @Test
    public void permissionDialogTakenOverAndResolved() {
        doActAction("startAct", command("start", "t-e5"));
        assertTrue(act.isActRunning());

        // The privacy protocol name passed at app start is what the upload reports as
        // protocolTitle.
        Bundle startParams = new Bundle();
        startParams.putString("__privacyProtocolName", "policy");
        HostApp app = HostContainer.startApp(APP, true, startParams);
        LocalPermissionDialog dialog = dialogs.createSceneDialog("ACT", RuntimeEnvironment.getApplication());
        final String[] permitted = new String[1];
        dialog.bindApp(app);
        dialog.setDialogContent(new String[]{"scope.location"}, "use your location", "Location", "icon");
        dialog.setPermissionPermitListener(new PermissionPermitListener() {
            public void onSuccess() {
                permitted[0] = "allowed";
            }

            public void onFailed(int code, String msg, boolean userRefused) {
                permitted[0] = "refused";
            }
        });
        dialog.show();
        // While ACT runs, showing the ACT scene's dialog uploads an auth_op. Its params field is a
        // JSON string, so it is parsed a second time below.
        assertTrue(waitFor(() -> lastUpload() != null));
        JSONObject authOp = lastUpload().getJSONArray("opList").getJSONObject(0);
        assertEquals("auth_op", authOp.getString("type"));
        JSONObject auth = JSONObject.parseObject(authOp.getString("params"));
        assertEquals("deviceAuth", auth.getString("authType"));
        assertEquals("Location", auth.getJSONObject("data").getString("title"));
        assertEquals("policy", auth.getJSONObject("data").getString("protocolTitle"));

        // The Agree answer reaches the listener's onSuccess before doActAction returns, so
        // permitted is already set for the next assert.
        assertEquals(Boolean.TRUE, doActAction("postDeviceAuth", JSONObject.parseObject("{\"result\":\"Agree\"}")).getBoolean("success"));
        assertEquals("allowed", permitted[0]);

        // The result string also keys the ops in extInfo that run for that answer. For this answer
        // postUserAuth reports failure, ACT stops, and REJECT_USERAUTH is uploaded as the error
        // code.
        JSONObject refuse = JSONObject.parseObject("{\"result\":\"拒绝\",\"extInfo\":{\"拒绝\":[{\"type\":\"none_op\"}]}}");
        assertEquals(Boolean.FALSE, doActAction("postUserAuth", refuse).getBoolean("success"));
        assertTrue(waitFor(() -> !act.isActRunning()));
        assertEquals(ActConstant.REJECT_USERAUTH.getCode(), lastUpload().getJSONObject("opResult").getString("errCode"));
    }

    /** E6: while ACT runs, the configured JSAPIs of an off-screen app are faked; other calls are not touched. */
    @Test
    public void interceptorsFakeConfiguredApis() {
        HostApp offScreen = HostContainer.startApp(APP, true, null);
        // Marking the app offScreen routes its pages' JSAPIs through the configured interceptors
        // once ACT runs. Before startAct, getLocation has no handler and answers ERROR_NOT_FOUND.
        offScreen.putStringValue("offScreenStatus", "offScreen");
        HostPage page = HostContainer.openPage(offScreen, "https://example.com/a.html");
        assertEquals(Integer.valueOf(BridgeDispatcher.ERROR_NOT_FOUND), call(page, "getLocation", null).getInteger("error"));

        doActAction("startAct", command("start", "t-e6"));
        assertEquals(Boolean.TRUE, call(page, "getLocation", null).getBoolean("success"));
        JSONObject failed = call(page, "chooseImage", null);
        // chooseImage is in the fail list, so the interceptor answers error 18 with its own
        // message and the call never reaches a handler.
        assertEquals(Integer.valueOf(18), failed.getInteger("error"));
        assertEquals("act common Intercept", failed.getString("errorMessage"));
        assertEquals("act", call(page, "getSystemInfo", null).getString("model"));

        // An app without offScreenStatus is not intercepted even while ACT runs, so getLocation
        // still finds no handler there.
        HostPage onScreen = HostContainer.openPage(HostContainer.startApp("2021000000000008", true, null), "https://example.com/b.html");
        assertEquals(Integer.valueOf(BridgeDispatcher.ERROR_NOT_FOUND), call(onScreen, "getLocation", null).getInteger("error"));

        // the simulate-execute scene's permission dialogs are hidden: nothing is shown or answered
        LocalPermissionDialog hidden = dialogs.createSceneDialog("simulateExecute", RuntimeEnvironment.getApplication());
        assertTrue(hidden instanceof SEAuthDialogInterceptor);
    }

    /** E7: app start and page load/resume are tracked while ACT runs; autoClick and the state queries answer. */
    @Test
    public void pageAndAppTracking() {
        Robolectric.buildActivity(Activity.class).setup();
        doActAction("startAct", command("start", "t-e7"));
        assertTrue(act.isActRunning() && act.isActEnabled());
        assertEquals("t-e7", act.getActTaskId());
        assertFalse(act.getActSessionId().isEmpty());
        assertEquals("window.__act=1", act.getCachedActConfig().getSimulateSrc());

        HostApp app = HostContainer.startApp(APP, true, null);
        // Apps started while ACT runs carry actStatus "running" in their start params.
        assertEquals("running", app.getStartParams().getString("actStatus"));
        HostPage page = HostContainer.openPage(app, "https://example.com/c.html");
        HostContainer.pageLoaded(page);
        // Loading the page evaluates the config's simulateSrc as the web view's first script.
        assertEquals("window.__act=1", page.getWebView().getEvaluatedScripts().get(0));
        HostContainer.pageResume(page);
        // Resuming the page makes it the tracked page, and ActUtilsCPService's token for it equals
        // the token in the page data.
        String token = ComponentService.get(ActUtilsCPService.class).getPageToken(page);
        assertEquals(page.getPageData().getPageToken(), token);

        // autoClick sends a click event carrying the given spm and the biz code "act".
        assertEquals(Boolean.TRUE, doActAction("autoClick", JSONObject.parseObject("{\"spm\":\"a1.b2\"}")).getBoolean("success"));
        List<TorchClickEvent> clicks = TorchClickEvent.getSentEvents();
        assertEquals("a1.b2", clicks.get(clicks.size() - 1).spm);
        assertEquals("act", clicks.get(clicks.size() - 1).bizCode);

        // an error reported now carries the tracked page to the edge
        ComponentService.get(ActEventCenterCPService.class).onEdgeError(ActConstant.OPEXCUTE_FAILED);
        // Reporting the edge error stops the task asynchronously, and the upload carries the
        // tracked page's token in clientContext.
        assertTrue(waitFor(() -> !act.isActRunning()));
        assertNotNull(lastUpload());
        assertEquals(token, lastUpload().getJSONObject("clientContext").getString("pageToken"));
    }

    /** Edge ops run only on the page they were inferred for, and not while a dialog is authorised; end_op always. */
    @Test
    public void executerGatesEdgeOps() {
        doActAction("startAct", command("start", "t-gate"));
        String token = resumedPage("https://example.com/d.html").getPageData().getPageToken();
        // The stale token does not match the resumed page, so the bogus op is not run and ACT
        // keeps running.
        edgeAnswers("pageToken_stale", "[{\"type\":\"bogus_op\"}]");
        assertTrue(act.isActRunning());

        LocalPermissionDialog dialog = dialogs.createSceneDialog("ACT", RuntimeEnvironment.getApplication());
        dialog.setDialogContent(new String[]{"scope.camera"}, "camera", "Camera", "icon");
        // While the dialog is up, ops for the current page are held back too, so bogus_op again
        // leaves ACT running. end_op still ends the task, and OPTYPE_INVALID is never uploaded.
        dialog.show();
        assertTrue(waitFor(() -> lastUpload() != null));
        edgeAnswers(token, "[{\"type\":\"bogus_op\"}]");
        assertTrue(act.isActRunning());
        edgeAnswers(token, "[{\"type\":\"end_op\"}]");
        assertFalse(act.isActRunning());
        assertFalse(uploadedError(ActConstant.OPTYPE_INVALID));
    }

    /** Mended: an op without a type, in a user-auth answer or inside a batch, is reported, not silently dropped. */
    @Test
    public void typelessOpsAreReported() {
        doActAction("startAct", command("start", "t-auth-op"));
        // The op under the result key has params but no type; this stops the task and uploads
        // OPTYPE_INVALID.
        doActAction("postUserAuth", JSONObject.parseObject("{\"result\":\"同意\",\"extInfo\":{\"同意\":[{\"params\":\"{}\"}]}}"));
        assertTrue(waitFor(() -> !act.isActRunning()));
        assertTrue(uploadedError(ActConstant.OPTYPE_INVALID));
        // The empty block only acquires and releases ActManager's monitor, so this thread goes on
        // only once a stop that holds that lock has released it.
        synchronized (ActManager.getInstance()) {
            // the stop runs on a worker thread: the next start waits until its teardown is done
        }

        // Clearing the log again keeps the second check from passing on the first phase's upload.
        EdgeModelAgent.getInstance().clear();
        doActAction("startAct", command("start", "t-batch"));
        String token = resumedPage("https://example.com/e.html").getPageData().getPageToken();
        // A valid click_op followed by a typeless op: the second op still stops the task and is
        // reported as OPTYPE_INVALID.
        edgeAnswers(token, "[{\"type\":\"click_op\",\"params\":\"{\\\"x\\\":1,\\\"y\\\":2,\\\"w\\\":4,\\\"h\\\":4}\"},"
            + "{\"params\":\"{}\"}]");
        assertTrue(waitFor(() -> !act.isActRunning()));
        assertTrue(uploadedError(ActConstant.OPTYPE_INVALID));
    }

    /** Mended: a click without params inside a batch is reported as invalid params, as a lone one is. */
    @Test
    public void batchOpWithoutParamsIsReported() {
        doActAction("startAct", command("start", "t-batch-np"));
        String token = resumedPage("https://example.com/h.html").getPageData().getPageToken();
        // Here the click without params comes first and a valid click second; the task must stop
        // with OPPARAM_INVALID uploaded.
        edgeAnswers(token, "[{\"type\":\"click_op\"},"
            + "{\"type\":\"click_op\",\"params\":\"{\\\"x\\\":1,\\\"y\\\":2,\\\"w\\\":4,\\\"h\\\":4}\"}]");
        assertTrue(waitFor(() -> !act.isActRunning()));
        assertTrue(uploadedError(ActConstant.OPPARAM_INVALID));
    }

    /** Mended: after a caller's callback throws on the shared waiting thread, later actions still get their answer. */
    @Test
    public void waitingThreadServesAgainAfterAThrow() throws Exception {
        // The singleton's cached simulateConfig is saved through reflection and written back at
        // the end, so the config put below does not stay in effect for later tests.
        Field cached = MAEMSimulateManager.class.getDeclaredField("simulateConfig");
        cached.setAccessible(true);
        Object before = cached.get(MAEMSimulateManager.getInstance());
        // Enables the assist scene used by both doAction calls below.
        ConfigService.putConfig("mobileaix_simulate_config", "{\"enabled\":true,\"scenes\":{\"assist\":{\"level\":1}}}");
        Map<String, Object> sleep = new HashMap<String, Object>();
        sleep.put("type", "sleep_op");
        AtomicReference<Thread> failed = new AtomicReference<Thread>();
        // The callback records the thread it runs on and then throws. The test joins that thread
        // for up to 5 s before the second call, so the throw has finished before the next action
        // is queued.
        MAEMSimulateManager.getInstance().doAction("assist", sleep, (success, code, msg, extra) -> {
            failed.set(Thread.currentThread());
            throw new IllegalStateException("caller failed");
        });
        assertTrue(waitFor(() -> failed.get() != null));
        failed.get().join(5000);
        AtomicReference<Integer> answer = new AtomicReference<Integer>();
        // This answer arrives only if the waiting thread still delivers callbacks after the first
        // one threw.
        MAEMSimulateManager.getInstance().doAction("assist", sleep, (success, code, msg, extra) -> answer.set(code));
        assertTrue(waitFor(() -> answer.get() != null));
        cached.set(MAEMSimulateManager.getInstance(), before);
    }

    /** Mended: a new page restarts the page-stay timeout instead of inheriting the previous page's. */
    @Test
    public void pageTimeoutRestartsOnNewPage() throws InterruptedException {
        JSONObject start = command("start", "t-page");
        // Each 600 ms looper step stays under the page-stay threshold, while their sum passes it.
        // ACT still running after both steps therefore shows the timer restarted on g.html.
        // waitFor then advances the clock until the second page's timeout fires and
        // PAGESTAY_TIMEOUT is uploaded.
        start.getJSONObject("taskInfo").put("pageTimeOutThres", "1");
        doActAction("startAct", start);
        resumedPage("https://example.com/f.html");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        resumedPage("https://example.com/g.html");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Thread.sleep(300);
        assertTrue(act.isActRunning());
        assertTrue(waitFor(() -> !act.isActRunning()));
        assertTrue(uploadedError(ActConstant.PAGESTAY_TIMEOUT));
    }
}
