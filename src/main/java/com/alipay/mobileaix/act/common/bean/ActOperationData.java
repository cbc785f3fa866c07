package com.alipay.mobileaix.act.common.bean;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * One ACT operation: its type (click_op, scroll_op, end_op ...) and its params as a JSON string.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActOperationData {
    private String type;
    private String params;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "{type=" + type + ",params=" + params + "}";
    }
}
