// Stand-in for the host container's intercepted JSAPI request: the caller, and the interrupt/mock result an interceptor sets.
package com.alibaba.ariver.engine.common.bridge.interceptor;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;

public class InterceptRequest {
    private final NativeCallContext caller;
    private boolean interrupt;
    private boolean successCallback;
    private int errorCode;
    private String errorMsg;

    public InterceptRequest(NativeCallContext caller) {
        this.caller = caller;
    }

    public NativeCallContext getCaller() {
        return caller;
    }

    public String getName() {
        return caller.getName();
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    public void updateInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    public boolean isSuccessCallback() {
        return successCallback;
    }

    public void setSuccessCallback(boolean successCallback) {
        this.successCallback = successCallback;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void updateErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
