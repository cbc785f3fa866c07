/*
 * Declares a per-page text cache: callers cache posted mining data for a page and read one page's
 * text back by its page token, and both the whole per-page map and the per-key text length record
 * can be read or replaced.
 */
package com.alipay.mobileaix.edgemining.allScreen;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/** The per-page text cache as a component service of the host. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface MultimodalDataMiningCPService {
    /**
     * The data is taken as a plain Object, so the cache itself decides which shapes it accepts.
     */
    void cacheMiningData(Object miningData, Page page);

    JSONObject getCurrPageTextData(String pageToken);

    Map<String, JSONObject> getPageAllDataMap();

    void setPageAllDataMap(Map<String, JSONObject> pageAllDataMap);

    Map<String, Integer> getTotalTextLenRec();

    void setTotalTextLenRec(Map<String, Integer> totalTextLenRec);
}
