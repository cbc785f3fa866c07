package com.alipay.mobileaix.simulateexcutor.client;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobileaix.simulateexcutor.callback.DataReceiverCallback;

/** Component service of DOM collection: the pending collection's callback, and the page data answering it. */
public interface DomSimulateExecutorCPService {
    void setCallback(DataReceiverCallback callback);

    void onDataReceived(JSONObject pageData);
}
