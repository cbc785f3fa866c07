package com.alipay.mobileaix.act.common.callback;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/** Receives each formatted mining record of the DOM task. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface MiningDataCallBack {
    void onMiningDataReceived(JSONObject miningData);
}
