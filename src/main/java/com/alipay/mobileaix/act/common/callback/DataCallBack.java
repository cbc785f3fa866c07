package com.alipay.mobileaix.act.common.callback;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobileaix.act.common.bean.ActEdgeResponse;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Receives server commands and edge-model answers from the ACT data centre.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface DataCallBack {
    void onServerDataReceived(JSONObject data);

    void onEdgeDataReceived(ActEdgeResponse edgeResponse);
}
