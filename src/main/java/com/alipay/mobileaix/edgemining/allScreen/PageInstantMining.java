/*
 * Sends mining data immediately, at the moment it is taken, and keeps no per-page state.
 * transferMiningData sends the data through AppxMiningUtils with timing "PageInstant" only when
 * the config has a non-empty instantScenes list and sceneInfo is present. It then always wraps the
 * data and sceneInfo and passes them to EdgeMiningManager as a Snapshot.
 */
package com.alipay.mobileaix.edgemining.allScreen;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class PageInstantMining implements IMiningTransmitter {

    private String TAG = "PageInstantMining";

    public PageInstantMining() {
    }

    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class SingletonHolder {
        private static PageInstantMining instance = new PageInstantMining();
    }

    public static PageInstantMining getInstance() {
        return PageInstantMining.SingletonHolder.instance;
    }

    @Override
    public JSONObject transferMiningData(JSONObject miningData, Page page, JSONObject sceneInfo, JSONObject miningConfig, String currentPageKey) {
        try {
            JSONArray instant = null;
            if(miningConfig != null && miningConfig.containsKey("instantScenes")) {
                instant = miningConfig.getJSONArray("instantScenes");
            }
            // Without instant scenes or sceneInfo, the direct send is skipped, but the snapshot
            // below is still forwarded.
            if (instant != null && !instant.isEmpty() && sceneInfo != null) {
                sceneInfo.put("timing", "PageInstant");
                AppxMiningUtils.transferMiningData(miningData, sceneInfo);
            }

            // The wrapper is built on every call, and its "context" is null when sceneInfo is
            // null.
            JSONObject instantWrapper = new JSONObject();
            instantWrapper.put("data", miningData);
            // The timing is set again because the branch above does not run when the scene list is
            // missing or empty.
            if(sceneInfo != null) sceneInfo.put("timing", "PageInstant");
            instantWrapper.put("context", sceneInfo);
            EdgeMiningManager.getInstance().onDataReceived(EdgeMiningTask.EdgeMiningType.Snapshot, instantWrapper);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "Sending mining failed when this time is PageInstant >> " + e);
        }
        // The input is returned even when an exception was logged.
        return miningData;
    }

    @Override
    public void processMiningData(JSONObject miningData, Page page, JSONObject sceneInfo, JSONObject miningConfig, String currentPageKey) {}

}
