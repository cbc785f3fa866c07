/*
 * Carries a collect action's settings as a plain bean: a timeout, a scope held as a fastjson
 * JSONObject, an untyped option and the inherited delay. None of the setters validates its input.
 */
package com.alipay.mobileaix.simulateexcutor.common.param;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/** Collects the top page's DOM data within timeout ms; contentScope (or option) is the scope sent. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class CollectParam extends MAEMBaseActionParam {
    /**
     * 5000 ms unless set. setTimeout takes any long, zero or negative included.
     */
    private long timeout = 5000;
    private JSONObject contentScope;
    private Object option;

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public JSONObject getContentScope() {
        return contentScope;
    }

    public void setContentScope(JSONObject contentScope) {
        this.contentScope = contentScope;
    }

    public Object getOption() {
        return option;
    }

    public void setOption(Object option) {
        this.option = option;
    }
}
