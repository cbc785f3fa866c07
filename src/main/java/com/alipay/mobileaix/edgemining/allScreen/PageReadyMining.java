/*
 * Handles mining data at page-ready time and only acts on data flagged isFirstScreen.
 * processMiningData caches such data per page key when the config has a non-empty
 * BDFirstScreenScenes list. PageDisappearMining.transferFSMiningData later reads each entry from
 * the public map and removes it. transferMiningData instead sends the data right away with timing
 * "PageReady" when pageReadyScenes is non-empty, and forwards the same data to EdgeMiningManager
 * as a Snapshot.
 */
package com.alipay.mobileaix.edgemining.allScreen;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class PageReadyMining implements IMiningTransmitter {

    private String TAG = "PageReadyMining";
    /**
     * This map is shared with PageDisappearMining, which removes each entry after sending it, so
     * an entry lasts from page ready until disappear.
     */
    public ConcurrentHashMap<String, JSONObject> firstScreenDataMap;

    public PageReadyMining() {
        firstScreenDataMap = new ConcurrentHashMap<>();
    }

    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class SingletonHolder {
        private static PageReadyMining instance = new PageReadyMining();
    }

    public static PageReadyMining getInstance() {
        return PageReadyMining.SingletonHolder.instance;
    }

    @Override
    public void processMiningData(JSONObject miningData, Page page, JSONObject sceneInfo, JSONObject miningConfig, String currentPageKey) {

        JSONArray fs = null;
        if (miningConfig != null && miningConfig.containsKey("BDFirstScreenScenes")) {
            fs = miningConfig.getJSONArray("BDFirstScreenScenes");
        }
        // For example, {"isFirstScreen":false}, a missing flag, or an empty scene list all return
        // without caching.
        if(!miningData.containsKey("isFirstScreen") || !miningData.getBoolean("isFirstScreen") || fs == null || fs.isEmpty()) return;

        // A later first-screen result for the same key replaces the earlier one.
        firstScreenDataMap.put(currentPageKey, miningData);

    }

    @Override
    public JSONObject transferMiningData(JSONObject miningData, Page page, JSONObject sceneInfo, JSONObject miningConfig, String currentPageKey) {
        try {
            JSONArray ready = null;
            if(miningConfig != null && miningConfig.containsKey("pageReadyScenes")) {
                ready = miningConfig.getJSONArray("pageReadyScenes");
            }
            // Both the direct send and the snapshot forward need all four conditions; otherwise
            // nothing is sent.
            if (miningData.containsKey("isFirstScreen") && miningData.getBoolean("isFirstScreen") && ready != null && !ready.isEmpty() && sceneInfo != null) {
                sceneInfo.put("timing", "PageReady");
                AppxMiningUtils.transferMiningData(miningData, sceneInfo);
                JSONObject readyWrapper = new JSONObject();
                readyWrapper.put("data", miningData);
                readyWrapper.put("context", sceneInfo);
                EdgeMiningManager.getInstance().onDataReceived(EdgeMiningTask.EdgeMiningType.Snapshot, readyWrapper);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "Sending mining failed when this time is PageReady  >> " + e);
        }
        // The input is returned unchanged whether or not sending succeeded.
        return miningData;
    }

}
