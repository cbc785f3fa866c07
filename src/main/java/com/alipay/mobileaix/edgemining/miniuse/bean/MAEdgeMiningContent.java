/*
 * Holds the content parts of one page data result as plain mutable fields with no checks.
 * MAEdgeMiningCallback.toSourceData copies each non-null part into a "content" map under its field
 * name, so a null part leaves no key.
 */
package com.alipay.mobileaix.edgemining.miniuse.bean;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/** The page's content parts: mini-use view state, Appx DOM, native views and the full DOM (text or file id). */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEdgeMiningContent {
    private Map<String, Object> miniUse;
    private Map<String, Object> appx;
    private Map<String, Object> nativeUse;
    /**
     * The full DOM comes either as text here or as a file id in fullDomId. toSourceData copies
     * whichever is non-null, and copies both if both are set.
     */
    private String fullDom;
    private String fullDomId;

    public Map<String, Object> getMiniUse() {
        return miniUse;
    }

    public void setMiniUse(Map<String, Object> miniUse) {
        this.miniUse = miniUse;
    }

    public Map<String, Object> getAppx() {
        return appx;
    }

    public void setAppx(Map<String, Object> appx) {
        this.appx = appx;
    }

    public Map<String, Object> getNativeUse() {
        return nativeUse;
    }

    public void setNativeUse(Map<String, Object> nativeUse) {
        this.nativeUse = nativeUse;
    }

    public String getFullDom() {
        return fullDom;
    }

    public void setFullDom(String fullDom) {
        this.fullDom = fullDom;
    }

    public String getFullDomId() {
        return fullDomId;
    }

    public void setFullDomId(String fullDomId) {
        this.fullDomId = fullDomId;
    }
}
