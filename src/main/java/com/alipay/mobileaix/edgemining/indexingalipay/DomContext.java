/*
 * Bean with getters and setters only, holding app identity, timing and data source of one DOM
 * result. The underscored accessor names getData_source and setData_source keep the bound property
 * name equal to the data_source key of the context.
 */
package com.alipay.mobileaix.edgemining.indexingalipay;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * The page context that comes with a DOM mining result (the "context" of the DOM data), read by
 * fastjson.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class DomContext {
    /**
     * Every field stays null when its key is missing from the context, and nothing here checks
     * timing against the three listed values.
     */
    private String appId;
    private String appName;
    private String appVersion;
    /** "PageReady", "PageDisappear" or "PageInstant". */
    private String timing;
    private String data_source;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public String getData_source() {
        return data_source;
    }

    public void setData_source(String data_source) {
        this.data_source = data_source;
    }
}
