/*
 * Drives the simulate executor as outside callers do, and plays the page side itself. setUp boots
 * the host with a simulate config of five scenes and an edge-mining DOM task, registers the test's
 * web-view and H5 services, and opens one page of APP_ID on top. Actions go in through
 * MAEMSimulateManager or DomSimulateExecutor with an Answers callback. They reach the page either
 * as action batches queued on WebViewUtilsCompService or as scripts evaluated in the page's web
 * view. The test answers through bridge JSAPIs, answerActions or a DOM-data broadcast, and Answers
 * queues each callback so tests can assert what arrives and that nothing more follows.
 */
package com.alipay.mobileaix.simulateexcutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.app.HostApp;
import com.alibaba.ariver.app.HostContainer;
import com.alibaba.ariver.app.HostPage;
import com.alibaba.ariver.engine.common.bridge.BridgeDispatcher;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobileaix.TestHost;
import com.alipay.mobileaix.edgemining.EdgeMiningDataCenter;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;
import com.alipay.mobileaix.edgemining.miniuse.Constant.MAEMPageDataConstant;
import com.alipay.mobileaix.simulateexcutor.callback.SimulateExecutorCallBack;
import com.alipay.mobileaix.simulateexcutor.client.DomSimulateExecutor;
import com.alipay.mobileaix.simulateexcutor.common.SimulateExecutorDataCenter;
import com.alipay.mobileaix.simulateexcutor.common.param.BackParam;
import com.alipay.mobileaix.simulateexcutor.common.param.ClickParam;
import com.alipay.mobileaix.simulateexcutor.common.param.CollectParam;
import com.alipay.mobileaix.simulateexcutor.common.param.ExitOffScreenAppParam;
import com.alipay.mobileaix.simulateexcutor.common.param.InputParam;
import com.alipay.mobileaix.simulateexcutor.common.param.Point;
import com.alipay.mobileaix.simulateexcutor.common.param.ScrollParam;
import com.alipay.mobileaix.simulateexcutor.common.param.SleepParam;
import com.alipay.mobileaix.simulateexcutor.common.param.StartOffScreenAppParam;
import com.alipay.mobileaix.simulateexcutor.common.param.TargetScope;
import com.alipay.multiplatform.phone.xriver_integration_api.api.H5UtilsExtendService;
import com.alipay.multiplatform.phone.xriver_integration_api.api.WebViewUtilsCompService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Simulate executor jobs D1-D5, run as other components and the host reach them; the test plays the page. */
@RunWith(RobolectricTestRunner.class)
public class SimulateExecutorTest {
    private static final String APP_ID = "2021000000000001";
    /**
     * Each scene exercises one gate. assist is level 1 on screen, bg is level 0 with onScreen
     * false, collectOnly allows only getDomData, badLevel carries a refused level, and blocked
     * lists APP_ID in bapp. interceptApis gives showToast a success answer, and simulateSrc is the
     * script injected before batches.
     */
    private static final String CONFIG = "{\"enabled\":true,\"simulateSrc\":\"window.simulateReady=true;\","
            + "\"interceptApis\":{\"success\":[\"showToast\"]},\"scenes\":{"
            + "\"assist\":{\"level\":1},"
            + "\"bg\":{\"level\":0,\"onScreen\":false},"
            + "\"collectOnly\":{\"level\":1,\"wAction\":[\"getDomData\"]},"
            + "\"badLevel\":{\"level\":3},"
            + "\"blocked\":{\"level\":1,\"bapp\":[\"" + APP_ID + "\"]}}}";

    /**
     * One callback serves every call in a test; its queue keeps answers in arrival order.
     */
    private final Answers answers = new Answers();
    private WebViewUtilsCompService web;
    private HostApp app;
    private HostPage page;
    private MAEMSimulateManager manager;

    @Before
    public void setUp() throws Exception {
        HostContainer.reset();
        // each test has a new Application: edge mining (the DOM data receiver) starts again on it
        setField(EdgeMiningManager.getInstance(), "hasInited", false);
        EdgeMiningDataCenter.isNewAppxChannelForH5 = false;
        // The edge-mining config enables sim_dom_task at PageReady with APP_ID whitelisted, so a
        // DOM-data broadcast for this app has a task to land on.
        TestHost.boot("mobileaix_simulate_config", CONFIG,
                "mobileaix_edge_mining_config", "{\"enabled\":true,\"domTasks\":[\"sim_dom_task\"]}",
                "sim_dom_task", "{\"timing\":[\"PageReady\"],\"whitelist\":{\"" + APP_ID + "\":{}}}");
        // the host's web-view and H5 services
        web = new WebViewUtilsCompService();
        ComponentService.register(WebViewUtilsCompService.class, web);
        ComponentService.register(H5UtilsExtendService.class, new H5UtilsExtendService());
        // The page opened here becomes the top page that manager actions target.
        app = HostContainer.startApp(APP_ID, true, null);
        page = HostContainer.openPage(app, "https://m.example.com/index.html");
        // The executor comes from getInstance and keeps views across tests, so registrations from
        // an earlier test are dropped.
        DomSimulateExecutor.getInstance().clearRegisteredViews();
        manager = MAEMSimulateManager.getInstance();
    }

    @Test
    public void d1_typedActionsRunOnTheTopPage() throws Exception {
        ClickParam click = new ClickParam();
        click.setText("Pay");
        click.setScope(TargetScope.POINT);
        click.setPoint(new Point(10, 20));
        // A POINT-scoped click with text: the params sent to the page carry the text but no rect.
        manager.doAction("assist", click, answers);
        // the page's simulate script gets the click and reports it through the JSAPI postClickResult
        WebViewUtilsCompService.ActionBatch batch = awaitBatch();
        assertSame(page.getWebView(), batch.webView);
        JSONObject action = batch.actions.get(0);
        assertEquals("click", action.getString("actionType"));
        assertEquals("Pay", action.getJSONObject("params").getString("text"));
        assertFalse(action.getJSONObject("params").containsKey("rect"));
        // The page answers success with the batch's id. The JSAPI reply reports success, and the
        // callback gets errCode -1 and the id as invokeUUID.
        assertTrue(pagePosts("postClickResult", batch.actionId, true, null).getBooleanValue("success"));
        Object[] r = answers.next();
        assertEquals(true, r[0]);
        assertEquals(-1, r[1]);
        assertEquals(batch.actionId, ((JSONObject) r[3]).getString("invokeUUID"));

        // A default SleepParam answers with configDelay 0.
        manager.doAction("assist", new SleepParam(), answers);
        r = answers.next();
        assertEquals(true, r[0]);
        assertEquals(0L, ((JSONObject) r[3]).getLongValue("configDelay"));

        // Back counts one back press on the app and exits the top page.
        manager.doAction("assist", new BackParam(), answers);
        assertEquals(true, answers.next()[0]);
        assertEquals(1, app.getBackPressedCount());
        assertTrue(page.isExited());
    }

    @Test
    public void d1_configRefusesScenesBeforeThePageIsTouched() throws Exception {
        // Each refused scene answers with its own error code, and no batch reaches the page.
        manager.doAction("unknown", new SleepParam(), answers);
        assertError(MAEMConstant.INVALID_SCENE_CODE);
        manager.doAction("badLevel", new SleepParam(), answers);
        assertError(MAEMConstant.INVALID_LEVEL);
        // typed actions other than collection count as "default" for the action lists
        manager.doAction("collectOnly", new ClickParam(), answers);
        assertError(MAEMConstant.NO_ACTION_PERMISSION);
        manager.doAction("blocked", new ClickParam(), answers);
        assertError(MAEMConstant.NO_APP_PERMISSION);
        // A raw op map of type click_op is refused by collectOnly just like a typed ClickParam.
        Map<String, Object> op = new HashMap<>();
        op.put("type", "click_op");
        manager.doAction("collectOnly", op, answers);
        assertError(MAEMConstant.NO_ACTION_PERMISSION);
        assertTrue(web.getPendingActions().isEmpty());
    }

    @Test
    public void d1_offScreenAppsFollowTheScenesScreenMode() throws Exception {
        StartOffScreenAppParam start = new StartOffScreenAppParam();
        start.setAppId("2021000000000002");
        start.setUrl("pages/list");
        manager.doAction("assist", start, answers);
        // The on-screen scene refuses to start an off-screen app, and the off-screen scene refuses
        // other actions while no off-screen app runs.
        assertError(MAEMConstant.OFFSCREEN_NOT_SUPPORT);
        manager.doAction("bg", new SleepParam(), answers);
        assertError(MAEMConstant.NO_OFFSCREEN_APP);

        manager.doAction("bg", start, answers);
        Object[] r = answers.next();
        assertEquals(true, r[0]);
        Object[] call = lastAppCall();
        // Each recorded app call holds its name at 0, the app id at 2 and the start Bundle at 3.
        assertEquals(Arrays.asList("startApp", "2021000000000002"), Arrays.asList(call[0], call[2]));
        assertEquals("offScreen", ((Bundle) call[3]).getString("offScreenStatus"));
        assertEquals("pages/list", ((Bundle) call[3]).getString("url"));

        // the top app now runs off screen: on-screen scenes stop, the off-screen scene exits it
        app.putStringValue("offScreenStatus", "offScreen");
        manager.doAction("assist", new SleepParam(), answers);
        assertError(MAEMConstant.OFFSCREEN_NOT_SUPPORT);
        manager.doAction("bg", new ExitOffScreenAppParam(), answers);
        // Exit answers with the app it finished in the context and calls finishApp for APP_ID.
        assertEquals(APP_ID, ((JSONObject) answers.next()[3]).getString("appId"));
        assertEquals(Arrays.asList("finishApp", APP_ID), Arrays.asList(lastAppCall()[0], lastAppCall()[2]));
    }

    @Test
    public void d2_actXScriptAnswersThroughPostActXResult() throws Exception {
        manager.doAction("assist", actXOp(), answers);
        // The ActX script is wrapped in a function that is called with a fresh uuid and the op's
        // params {"k":1}; group 1 captures that uuid.
        String uuid = awaitScriptMatch("\\}\\)\\(\"([0-9a-f-]+)\", \\{\"k\":1\\}\\);");
        JSONObject data = new JSONObject();
        data.put("title", "Home");
        pagePosts("postActXResult", uuid, true, data);
        Object[] r = answers.next();
        // Success answers with errCode -1 and an empty errMsg, and the data the page posted
        // becomes the callback context.
        assertEquals(Arrays.asList(true, -1, ""), Arrays.asList(r[0], r[1], r[2]));
        assertEquals("Home", ((JSONObject) r[3]).getString("title"));
        // a second answer to the same call reaches no one
        pagePosts("postActXResult", uuid, false, null);
        answers.assertNone();
    }

    @Test
    public void d2_actXConfigDegradesOps() throws Exception {
        try {
            // degrade maps an app id to the op names it refuses. Later, enable "false" refuses
            // every op, and neither case evaluates any script.
            ConfigService.putConfig("act_x_config", "{\"degrade\":{\"" + APP_ID + "\":[\"readTitle\"]}}");
            manager.doAction("assist", actXOp(), answers);
            Object[] r = answers.next();
            assertEquals(false, r[0]);
            assertEquals("ActX is degrade, op: readTitle", r[2]);
            ConfigService.putConfig("act_x_config", "{\"enable\":\"false\"}");
            manager.doAction("assist", actXOp(), answers);
            assertEquals("ActX is all degrade", answers.next()[2]);
            assertTrue(page.getWebView().getEvaluatedScripts().isEmpty());
        } finally {
            // Cleared in finally so a failed assertion doesn't leave ActX degraded for later
            // tests.
            ConfigService.putConfig("act_x_config", null);
        }
    }

    @Test
    public void d3_miniuseCollectionGetsThePagesDomData() throws Exception {
        CollectParam param = new CollectParam();
        param.setContentScope(JSONObject.parseObject("{\"text\":[\"title\"]}"));
        // miniuse collection evaluates a script holding a uuid; postDomData then broadcasts data
        // carrying that uuid and the page token.
        manager.getDomData("miniuse", param, answers);
        String uuid = awaitScriptMatch("\"uuid\": \"([0-9a-f-]+)\"");
        postDomData(uuid);
        Object[] r = answers.next();
        assertEquals(true, r[0]);
        assertEquals(uuid, ((JSONObject) r[3]).getString("uuid"));
        // Advances the main looper 6 s; no timeout answer follows the one already given.
        idle(6000);
        answers.assertNone();
    }

    @Test
    public void d3_timeoutAndFailureAnswerOnce() throws Exception {
        CollectParam param = new CollectParam();
        param.setTimeout(300);
        manager.getDomData("miniuse", param, answers);
        // With a 300 ms timeout, advancing the looper 300 ms answers APPX_COLLECT_TIMEOUT.
        idle(300);
        assertEquals(MAEMPageDataConstant.APPX_COLLECT_TIMEOUT.getCode(), answers.next()[1]);
        // data arriving after the timeout is dropped
        postDomData(awaitScriptMatch("\"uuid\": \"([0-9a-f-]+)\""));
        answers.assertNone();

        // no page on top: the collect script can't be posted, the caller hears the failure only
        HostContainer.setTopPage(null);
        manager.getDomData("miniuse", param, answers);
        assertEquals(MAEMPageDataConstant.APPX_COLLECT_FAILED.getCode(), answers.next()[1]);
        idle(300);
        answers.assertNone();

        // other scenes collect through the registered page's action batch; an unregistered page fails
        HostContainer.setTopPage(page);
        manager.getDomData("assist", param, answers);
        assertEquals(MAEMPageDataConstant.APPX_COLLECT_FAILED.getCode(), answers.next()[1]);
        idle(300);
        answers.assertNone();
    }

    @Test
    public void d4_actionsForActReachTheirCallbacks() throws Exception {
        DomSimulateExecutor executor = DomSimulateExecutor.getInstance();
        String token = page.getPageData().getPageToken();
        assertFalse(executor.registerView(token, null));
        // registerView refuses a null web view and accepts the page's own under its token.
        assertTrue(executor.registerView(token, page.getWebView()));

        ScrollParam scroll = JSONObject.parseObject("{\"direction\":\"up\",\"num\":2,\"distance\":300}", ScrollParam.class);
        executor.scrollWithPageId("ACT", token, scroll, answers);
        WebViewUtilsCompService.ActionBatch batch = awaitBatch();
        // num 2 becomes two scroll actions in one batch.
        assertEquals(2, batch.actions.size());
        assertEquals("up", batch.actions.get(0).getJSONObject("params").getString("direction"));
        // the simulate script is injected into the page before the batch
        assertTrue(page.getWebView().getEvaluatedScripts().contains("window.simulateReady=true;"));
        // Answers the batch as the page would; on success the callback gets the batch id as
        // invokeUUID.
        web.answerActions(batch.actionId, true, "");
        Object[] r = answers.next();
        assertEquals(true, r[0]);
        assertEquals(batch.actionId, ((JSONObject) r[3]).getString("invokeUUID"));

        executor.inputWithPageId("ACT", token, JSONObject.parseObject("{\"text\":\"milk\",\"needEnter\":true}", InputParam.class), answers);
        batch = awaitBatch();
        assertEquals(true, batch.actions.get(0).getJSONObject("params").getBooleanValue("needEnter"));
        web.answerActions(batch.actionId, false, "no input");
        // A failed input answers EXECUTION_EXCEPTION.
        assertError(MAEMConstant.EXECUTION_EXCEPTION);

        // a batch of the ACT scheduler, with the callback cached under its action id
        String actionId = SimulateExecutorDataCenter.getInstance().generateAndCacheActionId("ACT", token, "multi_actions", answers);
        executor.doActionsWithPageId(token, actionId, Arrays.asList(new JSONObject()), answers);
        web.answerActions(awaitBatch().actionId, false, "page gone");
        // The page's failure text reaches the cached callback as errMsg.
        assertEquals("page gone", answers.next()[2]);

        executor.clearRegisteredViews();
        // With no registered view for the token, dispatch fails with EVENT_DISPATCH_EXCEPTION.
        executor.doActionsWithPageId(token, actionId, Arrays.asList(new JSONObject()), answers);
        assertError(MAEMConstant.EVENT_DISPATCH_EXCEPTION);
    }

    @Test
    public void d4_clickResultsOnlyAnswerRegisteredClicks() throws Exception {
        String token = page.getPageData().getPageToken();
        DomSimulateExecutor.getInstance().registerView(token, page.getWebView());
        String stray = SimulateExecutorDataCenter.getInstance().generateAndCacheActionId("ACT", token, "input", answers);
        // The id was cached for an input action, not a click, so postClickResult rejects it and no
        // callback runs.
        assertFalse(pagePosts("postClickResult", stray, true, null).getBooleanValue("success"));
        answers.assertNone();

        DomSimulateExecutor.getInstance().clickWithPageId("ACT", token, new ClickParam(), answers);
        String clickId = awaitBatch().actionId;
        // The first result for a click answers the callback, and the second result for the same id
        // is ignored.
        pagePosts("postClickResult", clickId, false, null);
        assertError(MAEMConstant.EXECUTION_EXCEPTION);
        pagePosts("postClickResult", clickId, true, null);
        answers.assertNone();

        // the page's web view is gone (collected) while its token is still registered: the click is answered
        DomSimulateExecutor.getInstance().registerView(token, new APWebView("https://m.example.com/gone.html"));
        // The cache holds only a WeakReference to a view nothing else refers to. The loop runs GC
        // up to 50 times, 20 ms apart, until that view is gone.
        WeakReference<APWebView> gone = SimulateExecutorDataCenter.getInstance().getWebViewCache().get(token);
        for (int i = 0; i < 50 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(gone.get());
        DomSimulateExecutor.getInstance().clickWithPageId("ACT", token, new ClickParam(), answers);
        assertError(MAEMConstant.EVENT_DISPATCH_EXCEPTION);
    }

    @Test
    public void d5_sceneGateAndPageInfo() {
        // isAvailable is true only for scenes present in the config.
        assertTrue(manager.isAvailable("assist"));
        assertFalse(manager.isAvailable("unknown"));
        assertEquals("window.simulateReady=true;", manager.getSimulateConfig().getSimulateSrc());
        // the JSAPI fakes of the simulate scene (interceptApis) answer an off-screen app's calls
        app.putStringValue("offScreenStatus", "offScreen");
        final JSONObject[] reply = new JSONObject[1];
        BridgeDispatcher.dispatch(page, "showToast", new JSONObject(), response -> reply[0] = response);
        assertEquals(true, reply[0].getBoolean("success"));
        // Cleared so getPageInfo below sees an on-screen app.
        app.putStringValue("offScreenStatus", null);

        JSONObject info = manager.getPageInfo();
        assertEquals(APP_ID, info.getString("appid"));
        assertEquals(false, info.getBoolean("isoffscreen"));
        assertEquals(page.getPageData().getPageToken(), info.getString("pagetoken"));
        assertEquals("https://m.example.com/index.html", info.getString("url"));
        // The plain top page reports lite; once an embedded page is set, it reports h5.
        assertEquals("lite", info.getString("pagetype"));
        page.setEmbedPage(new HostPage(app, "https://m.example.com/embed.html"));
        assertEquals("h5", manager.getPageInfo().getString("pagetype"));
    }

    // ---- the page side and helpers ----

    private static Map<String, Object> actXOp() {
        Map<String, Object> op = new HashMap<>();
        op.put("type", "act_x_op");
        // params is a JSON string, not an object. Its inner params {"k":1} are the arguments the
        // d2 regex expects in the script call.
        op.put("params", "{\"appId\":\"" + APP_ID + "\",\"name\":\"readTitle\",\"script\":\"return document.title;\",\"params\":{\"k\":1}}");
        return op;
    }

    /** The page calls a result JSAPI ({invokeUUID, result:{success, data, errMsg}}) through the container. */
    private JSONObject pagePosts(String api, String uuid, boolean success, JSONObject data) {
        JSONObject result = new JSONObject();
        result.put("success", success);
        result.put("data", data);
        // errMsg is set only on failure.
        result.put("errMsg", success ? null : "failed in page");
        JSONObject request = new JSONObject();
        request.put("invokeUUID", uuid);
        request.put("result", result);
        final JSONObject[] reply = new JSONObject[1];
        // reply[0] is read right after dispatch, so callers rely on the JSAPI answering within the
        // call.
        BridgeDispatcher.dispatch(page, api, request, response -> reply[0] = response);
        return reply[0];
    }

    /** The page's DOM script posts the data it collected (the DOM data broadcast), echoing its config context. */
    private void postDomData(String uuid) {
        // The context names miniuse under pageReadyScenes and echoes the uuid and page token,
        // which tie the data to the pending collect request.
        JSONObject context = JSONObject.parseObject("{\"scenes\":{\"subScenes\":{\"pageReadyScenes\":[\"miniuse\"]}}}");
        context.put("uuid", uuid);
        context.put("pageToken", page.getPageData().getPageToken());
        JSONObject data = new JSONObject();
        data.put("context", context);
        data.put("content", JSONObject.parseObject("{\"text\":[{\"txt\":\"Home\",\"sz\":\"12px\",\"pos\":{\"x\":1,\"y\":2,\"w\":3,\"h\":4}}]}"));
        data.put("extra", JSONObject.parseObject("{\"url\":\"https://m.example.com/index.html\",\"scope\":{\"text\":[\"title\"]}}"));
        Intent intent = new Intent(EdgeMiningDataCenter.ACTION_DOM_DATA);
        intent.putExtra("data", data.toJSONString());
        intent.putExtra("context", "{\"appId\":\"" + APP_ID + "\",\"timing\":\"PageReady\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper delivers the broadcast before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private WebViewUtilsCompService.ActionBatch awaitBatch() throws InterruptedException {
        // Polls up to 250 × 20 ms = 5 s, then returns the newest pending batch.
        for (int i = 0; i < 250; i++) {
            List<WebViewUtilsCompService.ActionBatch> pending = web.getPendingActions();
            if (!pending.isEmpty()) {
                return pending.get(pending.size() - 1);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no action batch reached the page");
    }

    private String awaitScriptMatch(String regex) throws InterruptedException {
        Pattern pattern = Pattern.compile(regex);
        for (int i = 0; i < 250; i++) {
            List<String> scripts = page.getWebView().getEvaluatedScripts();
            // Scripts are scanned newest first, so the latest match wins.
            for (int j = scripts.size() - 1; j >= 0; j--) {
                Matcher m = pattern.matcher(scripts.get(j));
                if (m.find()) {
                    return m.group(1);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no script like " + regex + " reached the page");
    }

    private static Object[] lastAppCall() {
        // The recorded app calls are in call order, so the last entry is the most recent call.
        List<Object[]> calls = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getAppCalls();
        return calls.get(calls.size() - 1);
    }

    /**
     * Takes the next answer and checks that it failed with the expected code; errMsg is not
     * checked.
     */
    private void assertError(MAEMConstant expected) throws InterruptedException {
        Object[] r = answers.next();
        assertEquals(false, r[0]);
        assertEquals(expected.getCode(), r[1]);
    }

    /**
     * Advances Robolectric's main-looper clock without real sleeping, firing anything due within
     * ms.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The caller's callback: each answer, in order. */
    static class Answers implements SimulateExecutorCallBack {
        private final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<>();

        @Override
        public void result(boolean success, int errCode, String errMsg, JSONObject context) {
            // Entries are success, errCode, errMsg and context, the order tests read as r[0] to
            // r[3].
            queue.add(new Object[]{success, errCode, errMsg, context});
        }

        Object[] next() throws InterruptedException {
            // Waits up to 5 s, and fails with "no answer" if nothing came.
            Object[] r = queue.poll(5, TimeUnit.SECONDS);
            assertNotNull("no answer", r);
            return r;
        }

        void assertNone() throws InterruptedException {
            // Fails if any answer arrives within 300 ms.
            assertNull(queue.poll(300, TimeUnit.MILLISECONDS));
        }
    }
}
