// Stand-in for the host's cross-platform page content type: each part as JSON text.
package com.alipay.multiplatform.common.tecla_interface.callee;

public class EdgeMiningMAEdgeMiningContent {
    private String nativeUse;
    private String appxDomData;
    private String miniUse;
    private String fullDom;
    private String fullDomId;

    public String getNativeUse() {
        return nativeUse;
    }

    public void setNativeUse(String nativeUse) {
        this.nativeUse = nativeUse;
    }

    public String getAppxDomData() {
        return appxDomData;
    }

    public void setAppxDomData(String appxDomData) {
        this.appxDomData = appxDomData;
    }

    public String getMiniUse() {
        return miniUse;
    }

    public void setMiniUse(String miniUse) {
        this.miniUse = miniUse;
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
