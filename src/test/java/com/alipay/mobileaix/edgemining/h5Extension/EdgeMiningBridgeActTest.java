/*
 * One Robolectric test of edge mining while an ACT task runs. It enables the ACT config, boots the
 * host, opens a rendered page and starts an act through the `doActAction` JSAPI. The same page
 * then requests its mining config and posts DOM data, which must show up as a new request to the
 * edge model agent. Finally, an edge answer carrying `end_op` is broadcast, and the act must stop.
 * The `call` helper runs each JSAPI and pumps the main looper until an answer arrives.
 */
package com.alipay.mobileaix.edgemining.h5Extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.ariver.app.HostApp;
import com.alibaba.ariver.app.HostContainer;
import com.alibaba.ariver.app.HostPage;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.common.bridge.BridgeDispatcher;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.edgeagent.EdgeModelAgent;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobileaix.act.client.ActDataCenter;
import com.alipay.mobileaix.act.client.ActManagerCPService;
import com.alipay.mobileaix.edgemining.EdgeMiningCoreHost;
import com.alipay.multiplatform.phone.xriver_integration_api.api.WebViewUtilsCompService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * H1/H2 while ACT runs off screen: the page asking for its config is registered as the act's page, and
 * the DOM data it then posts is uploaded to the edge model, whose end_op ends the act (E3's data loop).
 */
@RunWith(RobolectricTestRunner.class)
public class EdgeMiningBridgeActTest {
    /**
     * Dispatches one JSAPI and returns its first response, or null after 5 s. The main looper is
     * idled on each pass so that responses posted to it are delivered.
     */
    private static JSONObject call(HostPage page, String api, JSONObject params) throws InterruptedException {
        final BlockingQueue<JSONObject> answers = new ArrayBlockingQueue<JSONObject>(2);
        BridgeDispatcher.dispatch(page, api, params, new BridgeCallback() {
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

    @Test
    public void actPageConfigAndDomReachTheEdge() throws Exception {
        // The ACT config and the WebView utility service are in place before the host boots.
        ConfigService.putConfig("mobileaix_edgemining_act_config", "{\"enabled\":true}");
        ComponentService.register(WebViewUtilsCompService.class, new WebViewUtilsCompService());
        EdgeMiningCoreHost.boot();
        ActManagerCPService act = ComponentService.get(ActManagerCPService.class);
        HostApp app = HostContainer.startApp("app1", false, null);
        HostPage page = HostContainer.openPage(app, "https://a/act");
        // The render is created, which is where the page's mining is decided, before the act
        // starts.
        HostContainer.createRender(null, page, null);
        // Starts act `t-h` with a single `none_op`; the act must be running before the page asks
        // for its config.
        call(page, "doActAction", JSONObject.parseObject("{\"action\":\"startAct\",\"params\":{\"status\":\"start\","
            + "\"taskInfo\":{\"taskId\":\"t-h\",\"bizType\":\"test_biz\"},\"opList\":[{\"type\":\"none_op\"}]}}"));
        assertTrue(act.isActRunning());

        // Requested while the act runs, so the page is registered as the act's page.
        JSONObject config = call(page, "getEdgeMiningConfig", JSONObject.parseObject("{\"appId\":\"app1\"}")
            .fluentPut("url", page.getPageURI()));
        assertNotNull(config);
        assertEquals(true, config.getBoolean("enabled"));

        // The request count before posting; the loop below waits for it to grow.
        int before = EdgeModelAgent.getInstance().getRequests().size();
        JSONObject dom = JSONObject.parseObject("{\"success\":true,\"isFirstScreen\":true,\"extra\":{\"scope\":{\"text\":[\"position\"]}},"
            + "\"content\":{\"text\":[{\"txt\":\"hello act\",\"sz\":\"12px\",\"pos\":{\"x\":1,\"y\":2,\"w\":3,\"h\":4}}]}}");
        dom.getJSONObject("extra").put("url", page.getPageURI());
        // Echoes the config's context, as a page does when it posts.
        dom.put("context", config.getJSONObject("context"));
        call(page, "postEdgeMining", dom);
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for a new edge model request; the main looper is not idled here.
        while (EdgeModelAgent.getInstance().getRequests().size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<EdgeModelAgent.Request> requests = EdgeModelAgent.getInstance().getRequests();
        assertTrue(requests.size() > before);
        // The newest request must contain the posted text.
        assertTrue(String.valueOf(requests.get(requests.size() - 1).data).contains("hello act"));

        // The edge answer travels through `LocalBroadcastManager` as `ACTION_ACT_DATA` with
        // `notificationName` "edge"; its `opList` holds an `end_op`.
        Intent answer = new Intent(ActDataCenter.ACTION_ACT_DATA);
        answer.putExtra("notificationName", "edge");
        answer.putExtra("act", "{\"result\":{\"success\":true},\"opList\":[{\"type\":\"end_op\"}]}");
        LocalBroadcastManager.getInstance(ContextHolder.getContext()).sendBroadcast(answer);
        end = System.currentTimeMillis() + 5000;
        // Idles the main looper until the act stops, or until 5 s pass.
        while (act.isActRunning() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(act.isActRunning());
    }
}
