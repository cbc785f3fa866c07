package com.alipay.mobileaix.act.common.bean;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * An ACT error: a numeric code, its message name and an optional detail (subMsg).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActError {
    private String code;
    private String msg;
    private String subMsg;

    public ActError(String code, String msg) {
        this.code = code;
        this.msg = msg;
        this.subMsg = "";
    }

    /** The base error's code and message, with a detail for this occurrence. */
    public ActError(ActError base, String subMsg) {
        this.code = base.getCode();
        this.msg = base.getMsg();
        this.subMsg = subMsg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSubMsg() {
        return subMsg;
    }

    @Override
    public String toString() {
        return "ActError{code=" + code + ",msg=" + msg + ",subMsg=" + subMsg + "}";
    }
}
