// Stand-in for the host's process info: which process this is, as the host sets it.
package com.alipay.mobile.common.logging.api;

public class ProcessInfo {
    public boolean mainProcess = true;
    public boolean liteProcess = false;

    public boolean isMainProcess() {
        return mainProcess;
    }

    public boolean isLiteProcess() {
        return liteProcess;
    }
}
