/*
 * Mutable success flag with an error code and message; the code and message start as empty
 * strings, not null.
 */
package com.alipay.mobileaix.act.common.bean;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Result of the last operation, sent to the edge with each upload and read back from its answer.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActResult {
    private boolean success;
    private String errCode = "";
    private String errMsg = "";

    /**
     * Returns all three fields to their initial values, so a reused instance carries no error from
     * an earlier operation.
     */
    public void reset() {
        success = false;
        errCode = "";
        errMsg = "";
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
