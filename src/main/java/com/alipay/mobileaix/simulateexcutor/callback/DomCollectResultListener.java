package com.alipay.mobileaix.simulateexcutor.callback;

/** Told when the DOM data of the pending collection has arrived. */
public interface DomCollectResultListener {
    void onReceiveResult();
}
