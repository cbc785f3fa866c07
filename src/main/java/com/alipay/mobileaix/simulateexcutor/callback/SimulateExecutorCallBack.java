package com.alipay.mobileaix.simulateexcutor.callback;

import com.alibaba.fastjson.JSONObject;

/** Result of one simulated action: success is (true, -1, "", context). */
public interface SimulateExecutorCallBack {
    void result(boolean success, int errCode, String errMsg, JSONObject context);
}
