package com.alipay.mobileaix.edgemining.miniuse.bean;

import com.alipay.mobile.framework.MpaasClassInfo;

/** An error of the page data service: a code and a message. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEdgeMiningError {
    private final int code;
    private final String msg;

    public MAEdgeMiningError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** The code of a known error with a message of this case. */
    public MAEdgeMiningError(MAEdgeMiningError base, String msg) {
        this(base.getCode(), msg);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMessage() {
        return msg;
    }

    @Override
    public String toString() {
        return "MAEdgeMiningError{code=" + code + ", msg='" + msg + "'}";
    }
}
