package com.alipay.mobileaix.edgemining.nativeTask;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/** Receives the cube config of the current page. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface EdgeMiningConfigCallBack {
    void onResult(JSONObject result);
}
