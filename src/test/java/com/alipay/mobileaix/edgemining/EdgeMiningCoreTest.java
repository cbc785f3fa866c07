/*
 * Robolectric tests that drive the edge mining manager service after `EdgeMiningCoreHost.boot()`
 * loads the shared mining config and its six task configs before each test. The tests cover task
 * registration, a DOM broadcast reaching the DOM task's callback, native text collection when an
 * Activity pauses, config lookups for DOM, native, cube and business data, and low-end device
 * circuiting. Data usually flows the same way: a DOM config is requested, its `context` is copied
 * into the posted data, and the resulting record or UEP mining event is read back. Static state is
 * shared between tests, including the task map, the log context's `appID`, and the degrade
 * strategy with its cached device level, so a test that changes it restores it.
 */
package com.alipay.mobileaix.edgemining;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.framework.degrade.TaskGradeController;
import com.alipay.mobile.uep.event.UEPMiningEvent;
import com.alipay.mobileaix.act.common.callback.MiningDataCallBack;
import com.alipay.mobileaix.edgemining.config.EdgeMiningContentDiscoveryListener;
import com.alipay.mobileaix.edgemining.nativeTask.EdgeMiningConfigCallBack;
import com.alipay.mobileaix.edgemining.service.EdgeMiningService;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EdgeMiningCoreTest {
    /**
     * Looked up again in every `setUp`, after the host has been booted anew for that test.
     */
    private EdgeMiningManagerCPService service;

    @Before
    public void setUp() throws Exception {
        // Runs first so that the `hasInited` flag, the appx channel flags and the native collect
        // singleton are reset, and `appID` is set to `nativeApp`, before the CONFIG tasks are
        // registered.
        EdgeMiningCoreHost.boot();
        service = ComponentService.get(EdgeMiningManagerCPService.class);
    }

    /** C1: the module's start reads the config and registers each configured task id with its task. */
    @Test
    public void startRegistersConfiguredTasks() {
        // Each expected type follows the config list that names the task: domTasks, snapShotTasks,
        // cubeTasks and nativeTasks; `all_task` and `snap_task2` are not checked here.
        assertTrue(service.getCachedConfig().isEnabled());
        assertEquals(EdgeMiningTask.EdgeMiningType.Dom, EdgeMiningService.taskMap.get("dom_task").getTaskType());
        assertEquals(EdgeMiningTask.EdgeMiningType.Snapshot, EdgeMiningService.taskMap.get("snap_task").getTaskType());
        assertEquals(EdgeMiningTask.EdgeMiningType.Cube, EdgeMiningService.taskMap.get("cube_task").getTaskType());
        assertEquals(EdgeMiningTask.EdgeMiningType.Native, EdgeMiningService.taskMap.get("native_task").getTaskType());
        // Expected because CONFIG lists a native task (`native_task`).
        assertTrue(service.isNativeCollectEnabled());
        assertNotNull(service.getDomMiningService());
        assertNotNull(service.getIndexingAlipayTask());
    }

    /** C2: a DOM-data broadcast reaches the DOM task, which hands the formatted record to its callback. */
    @Test
    public void domBroadcastReachesIndexingAlipayTask() throws Exception {
        // Records may arrive on another thread, so they go into a queue read with a timeout; with
        // capacity 4, a fifth record would make `add` throw.
        final BlockingQueue<JSONObject> records = new ArrayBlockingQueue<JSONObject>(4);
        service.getIndexingAlipayTask().registerDataCallBack(new MiningDataCallBack() {
            @Override
            public void onMiningDataReceived(JSONObject miningData) {
                records.add(miningData);
            }
        });
        // `app1` is whitelisted by `dom_task`, so this config is enabled, and its context carries
        // the page token `tk1` that the record is later checked for.
        JSONObject config = service.getDomMiningConfig(JSONObject.parseObject(
                "{\"appId\":\"app1\",\"url\":\"https://a/p\",\"pageToken\":\"tk1\",\"isTinyApp\":false}"));
        JSONObject data = JSONObject.parseObject("{\"extra\":{\"url\":\"https://a/p\",\"scope\":{\"text\":[\"position\"]}},"
                + "\"content\":{\"text\":[{\"txt\":\"hello world\",\"sz\":\"12px\",\"pos\":{\"x\":1,\"y\":2,\"w\":3,\"h\":4}}]}}");
        // Echoing the config's context is what lets the record carry `pageToken` `tk1`.
        data.put("context", config.getJSONObject("context"));
        Intent intent = new Intent(EdgeMiningDataCenter.ACTION_DOM_DATA);
        intent.putExtra("data", data.toJSONString());
        // The intent's own context supplies the `appId` and the `PageReady` timing asserted on the
        // record below.
        intent.putExtra("context", "{\"appId\":\"app1\",\"timing\":\"PageReady\",\"appName\":\"A\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Robolectric queues the broadcast on the main looper, so the looper is idled to deliver
        // it to the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        // Returns null if no record arrives within 5 s, which then fails `assertNotNull`.
        JSONObject record = records.poll(5, TimeUnit.SECONDS);
        assertNotNull(record);
        assertEquals("app1", record.getString("appId"));
        assertEquals("PageReady", record.getString("timing"));
        assertEquals("tk1", record.getString("pageToken"));
        assertTrue(record.getJSONObject("content").toJSONString().contains("hello world"));
    }

    /** C3: pausing a configured Activity collects its visible text and sends it to the native task. */
    @Test
    public void nativeTextCollectedOnActivityPause() throws Exception {
        // `setup()` takes the Activity through create, start and resume; its class name matches
        // the `NativeTestActivity` page that `native_task` whitelists under `*`.
        ActivityController<NativeTestActivity> controller = Robolectric.buildActivity(NativeTestActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing is the PageDisappear timing that `native_task` is configured for.
        controller.pause();
        // The page name is also the event url, which is what `awaitEvents` matches on.
        String pageName = controller.get().getLocalClassName();

        // Waits for one event, then 100 ms more, so a duplicate event would still fail the size
        // check.
        List<UEPMiningEvent> events = EdgeMiningCoreHost.awaitEvents(pageName, 1);
        assertEquals(1, events.size());
        assertEquals("native", events.get(0).dataType);
        // `nativeApp` is the `appID` that boot put into the log context.
        assertEquals("nativeApp", events.get(0).appId);
        // `scenes` lists only `native_task`, the single native task in CONFIG.
        assertEquals("[\"native_task\"]", JSONObject.toJSONString(events.get(0).scenes));
        // visible text only, cut to the task's maxTextLen
        assertEquals("[\"Hello\"]", JSONObject.parseObject(events.get(0).params.get("extraData")).getString("text_txt"));
    }

    /** C4: config lookups on the service: DOM, native, cube (callback), simple check, biz config, cache. */
    @Test
    public void configLookups() throws Exception {
        // Asks with `isTinyApp` true; `app1` appears only in `dom_task`'s DOM whitelist, because
        // `all_task` whitelists `app2`.
        JSONObject dom = service.getDomMiningConfig(JSONObject.parseObject("{\"appId\":\"app1\",\"url\":\"u\",\"isTinyApp\":true}"));
        assertTrue(dom.getBooleanValue("enabled"));
        JSONObject context = dom.getJSONObject("context");
        // The boolean `isTinyApp` comes back in the context as the text "YES".
        assertEquals("YES", context.getString("isTinyApp"));
        assertEquals("[\"dom_task\"]", JSONObject.toJSONString(context.getJSONObject("scenes").getJSONObject("subScenes").get("pageReadyScenes")));
        // `sceneMap` maps the task id to its `subTaskName` from the task config.
        assertEquals("domSub", context.getJSONObject("scenes").getJSONObject("sceneMap").getString("dom_task"));
        assertTrue(context.containsKey("strategyCost"));
        // `other` is in no DOM task whitelist, so the config is disabled.
        assertFalse(service.getDomMiningConfig(JSONObject.parseObject("{\"appId\":\"other\",\"url\":\"u\"}")).getBooleanValue("enabled"));
        // a cached disabled config: the simple check falls back to the task ranges
        assertFalse(service.getSimpleEdgeMiningConfig("other", "u"));
        // `app1` falls in `dom_task`'s whitelist, so the simple check passes.
        assertTrue(service.getSimpleEdgeMiningConfig("app1", "u"));

        // `native_task` whitelists every app (`*`) for the `NativeTestActivity` page, so
        // `a.NativeTestActivity` is enabled and `a.OtherActivity` is not.
        assertTrue(service.getNativeMiningConfig("x", "a.NativeTestActivity").getBooleanValue("enabled"));
        assertFalse(service.getNativeMiningConfig("x", "a.OtherActivity").getBooleanValue("enabled"));

        // The cube lookup takes no app id, so the log context's `appID` is switched from boot's
        // `nativeApp` to `cubeApp`, the app that `cube_task` whitelists.
        com.alipay.mobile.common.logging.api.LoggerFactory.getLogContext().storageParams.put("appID", "cubeApp");
        // The result comes through a callback, so it is caught in a one-slot queue and polled with
        // a timeout.
        final BlockingQueue<JSONObject> cube = new ArrayBlockingQueue<JSONObject>(1);
        service.getEdgeMiningConfig(new EdgeMiningConfigCallBack() {
            @Override
            public void onResult(JSONObject result) {
                cube.add(result);
            }
        });
        JSONObject cubeConfig = cube.poll(5, TimeUnit.SECONDS);
        assertTrue(cubeConfig.getBooleanValue("enabled"));
        assertEquals("[\"cube_task\"]", JSONObject.toJSONString(cubeConfig.getJSONObject("context").get("scenes")));
        // The same config object is expected to remain in the service's collect cache.
        assertTrue(service.getCollectCache().containsValue(cubeConfig));

        // Registered under `biz1`, the `bizName` of `cube_task`; the listener simply echoes the
        // parameters it receives.
        service.registerContentDiscoveryAdaptor("biz1", new EdgeMiningContentDiscoveryListener() {
            @Override
            public JSONObject result(Map<String, Object> bizParameters) {
                return new JSONObject(bizParameters);
            }
        });
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("k", "v");
        // The result map is keyed by business name, so `biz1` maps to the echoed `{"k":"v"}`.
        assertEquals("{\"k\":\"v\"}", JSONObject.toJSONString(service.getBizConfig("biz1", params).get("biz1")));
    }

    /** C4: a low-end device (host degrade controller answers "low") gets no mining config. */
    @Test
    public void lowEndDeviceIsCircuited() throws Exception {
        // `deviceLevel` is a static cache, opened by reflection so it can be cleared.
        Field level = EdgeMiningManager.class.getDeclaredField("deviceLevel");
        level.setAccessible(true);
        // The strategy is set before the cache is cleared, so the next read of the level sees
        // "low".
        TaskGradeController.getInstance().setStrategy("mobileaix_degrade_scene_list_all", "low");
        level.set(null, null);
        try {
            assertTrue(service.isCircuit());
            assertFalse(service.getDomMiningConfig(JSONObject.parseObject("{\"appId\":\"app1\",\"url\":\"u\"}")).getBooleanValue("enabled"));
        } finally {
            TaskGradeController.getInstance().setStrategy("mobileaix_degrade_scene_list_all", null);
            level.set(null, null);
        }
        // With the strategy cleared and the level read again, the device is no longer circuited.
        assertFalse(service.isCircuit());
    }

    /**
     * A public static nested Activity so Robolectric can build it, serving as the page for the
     * native collection test.
     */
    public static class NativeTestActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            TextView shown = new TextView(this);
            // At 11 characters, "Hello world" is longer than `native_task`'s `maxTextLen` of 5,
            // which cuts it to "Hello".
            shown.setText("Hello world");
            TextView hidden = new TextView(this);
            hidden.setText("secret");
            // Set to INVISIBLE, so "secret" must not appear in the collected text.
            hidden.setVisibility(android.view.View.INVISIBLE);
            root.addView(shown, new LinearLayout.LayoutParams(200, 50));
            root.addView(hidden, new LinearLayout.LayoutParams(200, 50));
            setContentView(root);
        }
    }
}
