/*
 * A Robolectric test of the `getEdgeMiningConfig` JSAPI, first in the main process and then with
 * the process marked as not main. In the second case the config comes from `EdgeMiningIPCService`
 * through a Robolectric service binding. `app1` gets an enabled config whose context has the
 * page's token and its `dom_task` scene, while `other` gets a disabled one.
 */
package com.alipay.mobileaix.edgemining.h5Extension;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.ariver.app.HostApp;
import com.alibaba.ariver.app.HostContainer;
import com.alibaba.ariver.app.HostPage;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.common.bridge.BridgeDispatcher;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobileaix.edgemining.EdgeMiningCoreHost;
import com.alipay.mobileaix.edgemining.service.EdgeMiningIPCService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EdgeMiningCoreConfigJsapiTest {
    /**
     * Sends the page's url with the given `appId` and returns the first response, idling the main
     * looper every 20 ms for up to 5 s; returns null on timeout.
     */
    private static JSONObject call(HostPage page, String appId) throws InterruptedException {
        final BlockingQueue<JSONObject> answers = new ArrayBlockingQueue<JSONObject>(2);
        JSONObject params = new JSONObject();
        params.put("appId", appId);
        params.put("url", page.getPageURI());
        BridgeDispatcher.dispatch(page, "getEdgeMiningConfig", params, new BridgeCallback() {
            @Override
            public void sendJSONResponse(JSONObject response) {
                answers.add(response);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answers.poll();
    }

    /** H1: a page gets its DOM mining config, in the main process and from another one over IPC. */
    @Test
    public void pageGetsConfigLocallyAndOverIpc() throws Exception {
        // Boots the host inside the test method, since this class has no `setUp`.
        EdgeMiningCoreHost.boot();
        HostApp app = HostContainer.startApp("app1", false, null);
        HostPage page = HostContainer.openPage(app, "https://a/cfg");

        JSONObject local = call(page, "app1");
        assertNotNull(local);
        assertEquals(true, local.getBoolean("enabled"));
        // The config's context carries the page token of the page that made the call.
        assertEquals(page.getPageData().getPageToken(), local.getJSONObject("context").getString("pageToken"));
        // An app that no DOM task whitelists gets exactly `{"enabled":false}`, with no context.
        assertEquals("{\"enabled\":false}", call(page, "other").toJSONString());

        // a lite process reaches the main process's config service
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), EdgeMiningIPCService.class);
        // Robolectric answers a bind to `EdgeMiningIPCService` with the binder returned by a fresh
        // instance's `onBind`.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), EdgeMiningIPCService.class),
                new EdgeMiningIPCService().onBind(bind));
        // Marks this process as not the main one, so the JSAPI has to reach the config over IPC;
        // the `finally` block resets the flag.
        LoggerFactory.getProcessInfo().mainProcess = false;
        try {
            JSONObject remote = call(page, "app1");
            assertNotNull(remote);
            assertEquals(true, remote.getBoolean("enabled"));
            assertEquals("[\"dom_task\"]", JSONObject.toJSONString(remote.getJSONObject("context").getJSONObject("scenes")
                    .getJSONObject("subScenes").get("pageReadyScenes")));
            // Over IPC only the `enabled` flag is checked for `other`, not the whole object.
            assertEquals(false, call(page, "other").getBoolean("enabled"));
        } finally {
            LoggerFactory.getProcessInfo().mainProcess = true;
        }
    }
}
