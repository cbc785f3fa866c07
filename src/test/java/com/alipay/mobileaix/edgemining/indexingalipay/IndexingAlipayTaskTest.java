/*
 * Sends DOM info into IndexingAlipayTask.onDataReceived and checks what reaches the registered
 * MiningDataCallBack and the DomCollectResultListener. domInfo is the shared fixture, also used by
 * IAUtilCPServiceTest, built from one JSON literal: a data block with content, extra and an inner
 * context carrying uuid and scenes, plus the page's outer context and flags.
 */
package com.alipay.mobileaix.edgemining.indexingalipay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobileaix.TestHost;
import com.alipay.mobileaix.act.common.callback.MiningDataCallBack;
import com.alipay.mobileaix.simulateexcutor.callback.DomCollectResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndexingAlipayTaskTest {

    /** DOM data as DomMiningService hands it on: {data, context} with the page's echoed config context lifted. */
    static JSONObject domInfo(String uuid) {
        // The uuid goes into both the inner data context and the top level so the two always
        // match; isTiny true leads to pageType mini.
        return JSONObject.parseObject("{\"data\":{\"content\":{\"title\":\"Shop\",\"text\":[{\"txt\":\" Buy now \",\"pos\":{\"x\":\"1.9\",\"y\":\"2\",\"w\":\"30\",\"h\":\"8\"}}]},"
                + "\"extra\":{\"url\":\"https://m.example/shop\",\"scope\":{\"text\":[\"position\"]}},"
                + "\"context\":{\"uuid\":\"" + uuid + "\",\"scenes\":{\"subScenes\":{\"pageReadyScenes\":[\"t1\"]},\"sceneMap\":{\"t1\":\"sub1\"}}}},"
                + "\"context\":{\"appId\":\"2021001\",\"appName\":\"Shop\",\"appVersion\":\"1.0\",\"timing\":\"PageReady\",\"data_source\":\"JST\"},"
                + "\"pageToken\":\"pt-1\",\"uuid\":\"" + uuid + "\",\"isTiny\":true,\"mainProcess\":true}");
    }

    @Test
    public void domDataReachesMiningCallbackFormattedAndSignalsPendingCollection() {
        TestHost.boot();
        final List<JSONObject> mined = new ArrayList<JSONObject>();
        // A one-element array lets the anonymous listener increment a count.
        final int[] signals = {0};
        IndexingAlipayTask task = IndexingAlipayTask.getInstance();
        task.registerDataCallBack(new MiningDataCallBack() {
            @Override
            public void onMiningDataReceived(JSONObject miningData) {
                mined.add(miningData);
            }
        });
        // the simulate executor's pending DOM collection: told once, for its uuid only
        task.setUUID("uuid-1");
        task.registerDomDataReceiveListener(new DomCollectResultListener() {
            @Override
            public void onReceiveResult() {
                signals[0]++;
            }
        });

        // A uuid other than the one set still reaches the mining callback but does not signal the
        // listener.
        task.onDataReceived(domInfo("other"));
        assertEquals(1, mined.size());
        assertEquals(0, signals[0]);

        task.onDataReceived(domInfo("uuid-1"));
        task.unRegisterDataCallBack();
        // After unregistering, this call adds no record, so mined stays at 2.
        task.onDataReceived(domInfo("uuid-1"));

        assertEquals(2, mined.size());
        assertEquals(1, signals[0]);
        // Index 1 is the record from the matching uuid-1 call.
        JSONObject record = mined.get(1);
        assertEquals("2021001", record.getString("appId"));
        assertEquals("mini", record.getString("pageType"));
        assertEquals("https://m.example/shop", record.getString("url"));
        assertEquals("pt-1", record.getString("pageToken"));
        assertEquals("PageReady", record.getString("timing"));
        assertArrayEquals(new String[]{"t1"}, (String[]) record.get("scenes"));
        JSONObject content = record.getJSONObject("content");
        assertEquals("Shop", content.getString("title"));
        assertEquals(Arrays.asList("Buy now"), content.get("text_txt"));
        // The fixture's x of "1.9" shows as 1: positions are written as integers with the fraction
        // cut off.
        assertEquals(Arrays.asList("(1,2,30,8)"), content.get("text_pos"));
        assertNull(content.get("sensi_filter_time_cost"));
    }
}
