package com.alipay.mobileaix.simulateexcutor.callback;

import com.alibaba.fastjson.JSONObject;

/** Outcome of one DOM collection: the page data, a timeout or a failure. */
public interface DataReceiverCallback {
    void onDataReceived(JSONObject pageData);

    void onTimeout();

    void onCollectFailed();
}
