package com.alipay.mobileaix.edgemining.allScreen;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/** One timing of the appx channel: what it keeps of a page's posted data and what it sends on. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface IMiningTransmitter {
    void processMiningData(JSONObject miningData, Page page, JSONObject sceneInfo, JSONObject miningConfig, String currentPageKey);

    JSONObject transferMiningData(JSONObject miningData, Page page, JSONObject sceneInfo, JSONObject miningConfig, String currentPageKey);
}
