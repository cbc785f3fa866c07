package com.alipay.mobileaix.simulateexcutor.actx;

import com.alibaba.fastjson.JSONObject;

/** The page's answer to one ActX script. */
public interface ActXJsCallback {
    void result(boolean success, int errCode, String errMsg, JSONObject actXResult);
}
