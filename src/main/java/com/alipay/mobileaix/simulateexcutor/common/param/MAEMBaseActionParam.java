package com.alipay.mobileaix.simulateexcutor.common.param;

import com.alipay.mobile.framework.MpaasClassInfo;

/** Base of every typed action: the wait in ms before the action runs. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public abstract class MAEMBaseActionParam {
    private long delay;

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
