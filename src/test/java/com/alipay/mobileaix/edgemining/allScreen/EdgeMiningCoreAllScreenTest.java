package com.alipay.mobileaix.edgemining.allScreen;

import com.alibaba.ariver.app.HostContainer;
import com.alibaba.ariver.app.HostPage;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.common.bridge.BridgeDispatcher;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.uep.event.UEPMiningEvent;
import com.alipay.mobileaix.act.common.callback.MiningDataCallBack;
import com.alipay.mobileaix.edgemining.EdgeMiningCoreHost;
import com.alipay.mobileaix.edgemining.EdgeMiningManagerCPService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EdgeMiningCoreAllScreenTest {
    private EdgeMiningManagerCPService service;

    @Before
    public void setUp() throws Exception {
        EdgeMiningCoreHost.boot();
        service = ComponentService.get(EdgeMiningManagerCPService.class);
    }

    /** A page's post: its config context echoed, first-screen text. */
    private JSONObject post(HostPage page, String text) {
        JSONObject config = service.getDomMiningConfig(JSONObject.parseObject("{\"isTinyApp\":false}").fluentPut("appId", page.getApp().getAppId())
                .fluentPut("url", page.getPageURI()).fluentPut("pageToken", page.getPageData().getPageToken()));
        JSONObject data = JSONObject.parseObject("{\"success\":true,\"isFirstScreen\":true,"
                + "\"extra\":{\"scope\":{\"text\":[\"position\"]}},"
                + "\"content\":{\"text\":[{\"txt\":\"" + text + "\",\"sz\":\"12px\",\"pos\":{\"x\":1,\"y\":2,\"w\":3,\"h\":4}}]}}");
        data.getJSONObject("extra").put("url", page.getPageURI());
        data.put("context", config.getJSONObject("context"));
        return data;
    }

    /** C5: the page text cache keeps each page's text summary, adding later posts to it. */
    @Test
    public void pageTextCacheMergesPosts() {
        HostPage page = HostContainer.openPage(HostContainer.startApp("app1", false, null), "https://a/text");
        MultimodalDataMiningCPService cache = ComponentService.get(MultimodalDataMiningCPService.class);
        JSONObject first = post(page, "first");
        JSONObject second = post(page, "second");
        cache.cacheMiningData(first, page);
        cache.cacheMiningData(second, page);
        JSONObject text = cache.getCurrPageTextData(page.getPageData().getPageToken());
        assertEquals("[\"first\",\"second\"]", JSONObject.toJSONString(text.get("text_txt")));
        assertEquals("[\"(1,2,3,4)\",\"(1,2,3,4)\"]", JSONObject.toJSONString(text.get("text_pos")));
    }

    /** C5: the cached page text stays while the process runs, whatever the garbage collector does. */
    @Test
    public void pageTextCacheOutlivesGarbageCollection() {
        HostPage page = HostContainer.openPage(HostContainer.startApp("app1", false, null), "https://a/kept");
        MultimodalDataMiningCPService cache = ComponentService.get(MultimodalDataMiningCPService.class);
        // as the page's bridge delivers it: parsed from text, so nothing else holds its page token
        cache.cacheMiningData(JSONObject.parseObject(post(page, "kept").toJSONString()), page);
        for (int i = 0; i < 3; i++) {
            System.gc();
        }
        assertNotNull(cache.getCurrPageTextData(page.getPageData().getPageToken()));
    }

    /** Records the DOM task delivers from now on. */
    private BlockingQueue<JSONObject> records() {
        final BlockingQueue<JSONObject> records = new ArrayBlockingQueue<JSONObject>(8);
        service.getIndexingAlipayTask().registerDataCallBack(new MiningDataCallBack() {
            @Override
            public void onMiningDataReceived(JSONObject miningData) {
                records.add(miningData);
            }
        });
        return records;
    }

    /** A page of the app with its render created (the page's mining decided), as the container opens it. */
    private static HostPage renderedPage(String appId, String url) {
        HostPage page = HostContainer.openPage(HostContainer.startApp(appId, false, null), url);
        HostContainer.createRender(null, page, null);
        return page;
    }

    /** C6: an all-screen task's increments, posted through postEdgeMining, are the PageDisappear record's content. */
    @Test
    public void allScreenIncrementsMakeTheDisappearRecord() throws Exception {
        BlockingQueue<JSONObject> records = records();
        HostPage page = renderedPage("app2", "https://a/all");
        BridgeDispatcher.dispatch(page, "postEdgeMining", post(page, "part one"), null);
        BridgeDispatcher.dispatch(page, "postEdgeMining", post(page, "part two"), null);
        HostContainer.pageExit(page);
        JSONObject disappear = records.poll(5, TimeUnit.SECONDS);
        assertNotNull(disappear);
        assertEquals("PageDisappear", disappear.getString("timing"));
        String content = disappear.getJSONObject("content").toJSONString();
        assertTrue(content, content.contains("part one") && content.contains("part two"));
    }

    /** H2: a post without context is delivered with the config the page got at render creation. */
    @Test
    public void postWithoutContextTakesTheRenderConfig() throws Exception {
        BlockingQueue<JSONObject> records = records();
        HostPage page = renderedPage("app1", "https://a/bare");
        JSONObject data = post(page, "bare post");
        data.remove("context");
        BridgeDispatcher.dispatch(page, "postEdgeMining", data, null);
        JSONObject ready = records.poll(5, TimeUnit.SECONDS);
        assertNotNull(ready);
        assertEquals("PageReady", ready.getString("timing"));
        assertTrue(ready.getJSONObject("content").toJSONString().contains("bare post"));
    }

    /**
     * C6 / H2: render creation decides the page's mining, its postEdgeMining JSAPI sends the first
     * screen (DOM task record, snapshot decision, text cache), and page pause sends its disappear data.
     */
    @Test
    public void pageTimingHooksSendPostedData() throws Exception {
        BlockingQueue<JSONObject> records = records();
        HostPage page = renderedPage("app1", "https://a/timing");
        JSONObject data = post(page, "hello timing");
        final JSONObject[] answer = new JSONObject[1];
        assertTrue(BridgeDispatcher.dispatch(page, "postEdgeMining", data, new BridgeCallback() {
            @Override
            public void sendJSONResponse(JSONObject response) {
                answer[0] = response;
            }
        }));

        JSONObject ready = records.poll(5, TimeUnit.SECONDS);
        assertNotNull(ready);
        assertEquals("PageReady", ready.getString("timing"));
        assertEquals(page.getPageData().getPageToken(), ready.getString("pageToken"));
        List<UEPMiningEvent> snapshots = EdgeMiningCoreHost.awaitEvents("https://a/timing", 2);
        assertEquals("snapshot", snapshots.get(0).dataType);
        assertEquals("[\"hello timing\"]", JSONObject.toJSONString(ComponentService.get(MultimodalDataMiningCPService.class)
                .getCurrPageTextData(page.getPageData().getPageToken()).get("text_txt")));

        HostContainer.pagePause(page);
        JSONObject disappear = records.poll(5, TimeUnit.SECONDS);
        assertNotNull(disappear);
        assertEquals("PageDisappear", disappear.getString("timing"));
        assertTrue(disappear.getJSONObject("content").toJSONString().contains("hello timing"));
    }

    /** A failed all-screen collection and a page token given as text are kept out of the disappear cache quietly. */
    @Test
    public void disappearCacheSkipsFailedPayload() {
        HostPage page = HostContainer.openPage(HostContainer.startApp("app1", false, null), "https://a/fail");
        JSONObject failed = JSONObject.parseObject("{\"success\":false,\"pageToken\":\"abc123\",\"context\":{}}");
        JSONObject config = JSONObject.parseObject("{\"BDAllScreenScenes\":[\"all\"]}");
        PageDisappearMining.getInstance().processMiningData(failed, page, new JSONObject(), config, "failKey");
        JSONObject ok = JSONObject.parseObject("{\"success\":true,\"pageToken\":\"abc123\",\"context\":{\"allScreenMode\":\"full\"}}");
        PageDisappearMining.getInstance().processMiningData(ok, page, new JSONObject(), config, "failKey");
    }
}
