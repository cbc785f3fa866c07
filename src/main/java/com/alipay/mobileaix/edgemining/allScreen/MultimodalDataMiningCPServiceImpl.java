/*
 * Exposes the shared MultimodalDataMining instance as the MultimodalDataMiningCPService
 * implementation. Every method forwards its arguments to getInstance() and returns its result, so
 * all callers of this service read and write the same per-page caches.
 */
package com.alipay.mobileaix.edgemining.allScreen;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MultimodalDataMiningCPServiceImpl implements MultimodalDataMiningCPService {

    @Override
    public void cacheMiningData(Object miningData, Page page) {
        MultimodalDataMining.getInstance().cacheMiningData(miningData, page);
    }

    @Override
    public JSONObject getCurrPageTextData(String pageToken) {
        return MultimodalDataMining.getInstance().getCurrPageTextData(pageToken);
    }

    @Override
    public Map<String, JSONObject> getPageAllDataMap() {
        // The map held by the shared instance is returned as is, so a caller's changes to it show
        // up in later getCurrPageTextData lookups.
        return MultimodalDataMining.getInstance().getPageAllDataMap();
    }

    @Override
    public void setPageAllDataMap(Map<String, JSONObject> pageAllDataMap) {
        // Replacing the map swaps the cache used by all later cacheMiningData and
        // getCurrPageTextData calls on the shared instance.
        MultimodalDataMining.getInstance().setPageAllDataMap(pageAllDataMap);
    }

    @Override
    public Map<String, Integer> getTotalTextLenRec() {
        return MultimodalDataMining.getInstance().getTotalTextLenRec();
    }

    @Override
    public void setTotalTextLenRec(Map<String, Integer> totalTextLenRec) {
        MultimodalDataMining.getInstance().setTotalTextLenRec(totalTextLenRec);
    }
}
