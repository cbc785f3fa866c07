/*
 * Exercises the IAUtilCPService component with DOM and native mining data under Robolectric.
 * format turns a DOM info object and its scene block into a flat record. cachedNativeData builds
 * up a native page cache for the current app id, and formatInfo turns cached positions into
 * strings. setUp boots the host and resets the service's native cache and app id before each test,
 * so each test starts empty. Tests that change the shared sensitive-text filters restore the
 * previous list in a finally block. Fixtures come from IndexingAlipayTaskTest.domInfo and the
 * local nativeData builder.
 */
package com.alipay.mobileaix.edgemining.indexingalipay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPMiningEvent;
import com.alipay.mobileaix.TestHost;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IAUtilCPServiceTest {
    /**
     * Fetched from ComponentService in setUp after TestHost.boot, so every test talks to the
     * host's registered instance.
     */
    private IAUtilCPService service;

    @Before
    public void setUp() {
        TestHost.boot();
        service = ComponentService.get(IAUtilCPService.class);
        // The component outlives a single test, so native data and an app id left by an earlier
        // test are cleared here first.
        service.clearNativeMiningDataCache();
        service.setAppId(null);
        // With the app id nulled above, the first test expects getAppId to return this log-context
        // value after native data is cached.
        LoggerFactory.getLogContext().storageParams.put("appID", "20000001");
    }

    /**
     * Wraps a content JSON fragment in a successful native result with cost 10 and a fixed page
     * context; callers change success or cost on the returned object to build other cases.
     */
    private static JSONObject nativeData(String content) {
        return JSONObject.parseObject("{\"success\":true,\"cost\":10,\"dataType\":\"native\","
                + "\"context\":{\"pageName\":\"com.example.HomeActivity\",\"spmId\":\"a1.b2\"},\"content\":" + content + "}");
    }

    @Test
    public void serviceFormatsDomAndCachesNativeData() {
        JSONObject info = IndexingAlipayTaskTest.domInfo("u");
        // isTiny false gives pageType h5, where domInfo's default of true gives mini in
        // IndexingAlipayTaskTest.
        info.put("isTiny", false);
        // With timing PageInstant the expected scenes are t2 from instantScenes, not the fixture's
        // pageReadyScenes t1.
        info.getJSONObject("context").put("timing", "PageInstant");
        info.getJSONObject("data").getJSONObject("context").getJSONObject("scenes").getJSONObject("subScenes")
                .put("instantScenes", Arrays.asList("t2"));
        JSONObject record = service.format(info, info.getJSONObject("data").getJSONObject("context").getJSONObject("scenes"));
        assertEquals("h5", record.getString("pageType"));
        assertArrayEquals(new String[]{"t2"}, (String[]) record.get("scenes"));
        // The fixture's padded txt " Buy now " comes back trimmed.
        assertEquals(Arrays.asList("Buy now"), record.getJSONObject("content").get("text_txt"));

        JSONObject cache = service.cachedNativeData(nativeData("{\"text\":[{\"txt\":\" Hello \",\"pos\":{\"x\":1,\"y\":2,\"w\":3,\"h\":4}}],"
                + "\"image\":[{\"url\":\"https://img/1.png\",\"pos\":{\"x\":5,\"y\":6,\"w\":7,\"h\":8}}]}"));
        assertEquals("20000001", service.getAppId());
        assertEquals("com.example.HomeActivity", cache.getString("pageName"));
        JSONObject extra = cache.getJSONObject("extraData");
        assertEquals(Arrays.asList("Hello"), extra.get("text_txt"));
        assertEquals(Arrays.asList("https://img/1.png"), extra.get("image_url"));
        // formatInfo writes text_pos and image_pos into the same extraData object checked above,
        // one (x,y,w,h) string per entry; x 1, y 2, w 3, h 4 gives (1,2,3,4).
        service.formatInfo(cache);
        assertEquals(Arrays.asList("(1,2,3,4)"), extra.get("text_pos"));
        assertEquals(Arrays.asList("(5,6,7,8)"), extra.get("image_pos"));

        // another app's data leaves the cache alone; clearing empties it
        service.setAppId("20009999");
        // Content cached under app id 20009999 is expected to leave the first app's extraData
        // untouched.
        service.cachedNativeData(nativeData("{\"text\":[{\"txt\":\"Other\"}]}"));
        assertEquals(Arrays.asList("Hello"), cache.getJSONObject("extraData").get("text_txt"));
        service.clearNativeMiningDataCache();
        // The cache object returned earlier is itself emptied, so clearing acts on that shared
        // instance and does not swap in a new one.
        assertEquals(0, cache.size());
    }

    @Test
    public void formatLimitsTextFiltersSensitiveTextAndMergesPopupScenes() {
        // The filters live on the shared cached config, so the current list is saved here and put
        // back in finally for later tests.
        List<JSONObject> filters = EdgeMiningManager.getCachedConfig().getSensiFilters();
        EdgeMiningManager.getCachedConfig().setSensiFilters(Collections.singletonList(
                JSONObject.parseObject("{\"replace\":\"***\",\"rules\":[\"1[0-9]{10}\"]}")));
        try {
            JSONObject info = IndexingAlipayTaskTest.domInfo("u");
            info.put("maxTotalTextLen", 20);
            JSONObject content = info.getJSONObject("data").getJSONObject("content");
            // The second text is 16 characters, so keeping it would make 8 + 16 = 24, over the
            // limit of 20.
            content.put("text", JSONObject.parseArray("[{\"txt\":\"call 13812345678\"},{\"txt\":\"0123456789abcdef\"}]"));
            // disabled true is expected to come out as input_edt "false", an inverted flag carried
            // as a string.
            content.put("input", JSONObject.parseArray("[{\"ph\":\"name\",\"disabled\":true}]"));
            content.put("popup", JSONObject.parseArray("[{\"zIdx\":\"9\"}]"));
            info.getJSONObject("data").getJSONObject("extra").getJSONObject("scope").put("input", Arrays.asList("placeholder"));
            JSONObject sceneInfo = info.getJSONObject("data").getJSONObject("context").getJSONObject("scenes");
            // popupScenes are merged with the fixture's pageReadyScenes t1; the check below
            // compares sets because the order is not fixed.
            sceneInfo.getJSONObject("subScenes").put("popupScenes", Arrays.asList("pop"));

            JSONObject record = service.format(info, sceneInfo);
            JSONObject out = record.getJSONObject("content");
            // "call ***" (8) fits the limit of 20, the next text would pass it
            assertEquals(Arrays.asList("call ***"), out.get("text_txt"));
            assertEquals(Arrays.asList("name"), out.get("input_ph"));
            assertEquals(Arrays.asList("false"), out.get("input_edt"));
            assertEquals(Arrays.asList("9"), out.get("popup_zIdx"));
            assertEquals(new HashSet<String>(Arrays.asList("t1", "pop")), new HashSet<String>(Arrays.asList((String[]) record.get("scenes"))));
        } finally {
            EdgeMiningManager.getCachedConfig().setSensiFilters(filters);
        }
    }

    @Test
    public void nativeDataWithBizIdsGoesOutAsUepEventAndFailuresGiveNull() {
        JSONObject failed = nativeData("{}");
        failed.put("success", false);
        // An unsuccessful native result gives null instead of a cache.
        assertNull(service.cachedNativeData(failed));

        // Counted first because UEP's event list is shared, so the check below is relative to
        // events that earlier tests left.
        int before = UEP.getMiningEvents().size();
        JSONObject cache = service.cachedNativeData(nativeData("{\"text\":[{\"txt\":\"Coupon\",\"bid\":\"b-1\"}]}"));
        // Text carrying a bid is sent out as a UEP mining event and not kept, so the returned
        // cache is empty.
        assertEquals(0, cache.size());
        List<UEPMiningEvent> events = UEP.getMiningEvents();
        assertEquals(before + 1, events.size());
        UEPMiningEvent event = events.get(events.size() - 1);
        assertEquals("com.example.HomeActivity", event.url);
        // extraData travels as a JSON string in the event params, with the bid listed as text_bid
        // beside text_txt.
        JSONObject extra = JSONObject.parseObject(event.params.get("extraData"));
        assertEquals(Arrays.asList("Coupon"), extra.get("text_txt"));
        assertEquals(Arrays.asList("b-1"), extra.get("text_bid"));
    }

    /** A record without extra block or sub scenes keeps its content; a match with "+" is replaced as text; each input keeps its flag. */
    @Test
    public void formatKeepsRecordWithoutExtraOrSubScenes() {
        List<JSONObject> filters = EdgeMiningManager.getCachedConfig().getSensiFilters();
        EdgeMiningManager.getCachedConfig().setSensiFilters(Collections.singletonList(
                JSONObject.parseObject("{\"replace\":\"***\",\"rules\":[\"\\\\+86 ?1[0-9]{10}\"]}")));
        try {
            JSONObject info = IndexingAlipayTaskTest.domInfo("u");
            JSONObject data = info.getJSONObject("data");
            data.remove("extra");
            data.getJSONObject("content").put("text", JSONObject.parseArray("[{\"txt\":\"call +86 13812345678\"}]"));
            data.getJSONObject("content").put("input", JSONObject.parseArray("[{\"disabled\":true},{\"disabled\":false}]"));

            // An empty scene object gives an empty scenes array, not null.
            JSONObject record = service.format(info, new JSONObject());
            assertArrayEquals(new String[0], (String[]) record.get("scenes"));
            assertEquals(Arrays.asList("call ***"), record.getJSONObject("content").get("text_txt"));
            // Output follows input order: disabled true then false gives "false", "true".
            assertEquals(Arrays.asList("false", "true"), record.getJSONObject("content").get("input_edt"));
        } finally {
            EdgeMiningManager.getCachedConfig().setSensiFilters(filters);
        }
    }

    /** Cached native and DOM results count each result once in their average cost; a DOM result without extra block is merged. */
    @Test
    public void cachesAverageCostPerResultAndMergeDomWithoutExtra() {
        service.cachedNativeData(nativeData("{\"text\":[{\"txt\":\"one\"}]}"));
        JSONObject second = nativeData("{\"text\":[{\"txt\":\"two\"}]}");
        second.put("cost", 30);
        // Average over cached results: costs 10 and 30 give (10 + 30) / 2 = 20.
        assertEquals(20L, service.cachedNativeData(second).getLongValue("cost"));

        // The DOM cache is static on IAUtil and setUp does not reset it, so it is cleared before
        // and after use here.
        IAUtil.clearDomMiningDataCache();
        IAUtil.cachedDomData(JSONObject.parseObject("{\"success\":true,\"cost\":10,\"content\":{\"text\":[{\"txt\":\"one\"}]}}"), 500, null);
        JSONObject dom = IAUtil.cachedDomData(JSONObject.parseObject("{\"success\":true,\"cost\":30,\"content\":{\"text\":[{\"txt\":\"two\"}]}}"), 500, null);
        assertEquals(20L, dom.getLongValue("cost"));
        // Merged DOM content groups text by field: the txt values are listed in arrival order, one
        // then two.
        assertEquals(Arrays.asList("one", "two"), dom.getJSONObject("content").getJSONObject("text").get("txt"));
        IAUtil.clearDomMiningDataCache();
    }
}
