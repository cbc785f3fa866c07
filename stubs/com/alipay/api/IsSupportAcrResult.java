// Stand-in for the host's cloud-render support answer: whether cloud render can run, and why not.
package com.alipay.api;

public class IsSupportAcrResult {
    private final boolean support;
    private final String resultMessage;

    public IsSupportAcrResult(boolean support, String resultMessage) {
        this.support = support;
        this.resultMessage = resultMessage;
    }

    public boolean isSupport() {
        return support;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    @Override
    public String toString() {
        return "IsSupportAcrResult{support=" + support + ",resultMessage=" + resultMessage + "}";
    }
}
