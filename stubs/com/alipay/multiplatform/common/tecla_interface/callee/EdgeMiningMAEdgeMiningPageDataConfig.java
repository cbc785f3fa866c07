// Stand-in for the host's cross-platform page data config: which parts of the page to collect, and how.
package com.alipay.multiplatform.common.tecla_interface.callee;

public class EdgeMiningMAEdgeMiningPageDataConfig {
    private boolean collectImage;
    private boolean collectMiniUseDom;
    private boolean collectFullDom;
    private boolean collectAppxDom;
    private boolean collectNativeDom;
    private EdgeMiningMAEdgeMiningSnapshotConfig snapshotConfig;
    private EdgeMiningMAEdgeMiningContentScope domContentScope;
    private EdgeMiningMAEdgeMiningXuiContext xuiContext;
    private String extraConfig;
    private boolean onScreen;
    private boolean concurrent;
    private String pageNodeId;

    public boolean getCollectImage() {
        return collectImage;
    }

    public void setCollectImage(boolean collectImage) {
        this.collectImage = collectImage;
    }

    public boolean getCollectMiniUseDom() {
        return collectMiniUseDom;
    }

    public void setCollectMiniUseDom(boolean collectMiniUseDom) {
        this.collectMiniUseDom = collectMiniUseDom;
    }

    public boolean getCollectFullDom() {
        return collectFullDom;
    }

    public void setCollectFullDom(boolean collectFullDom) {
        this.collectFullDom = collectFullDom;
    }

    public boolean getCollectAppxDom() {
        return collectAppxDom;
    }

    public void setCollectAppxDom(boolean collectAppxDom) {
        this.collectAppxDom = collectAppxDom;
    }

    public boolean getCollectNativeDom() {
        return collectNativeDom;
    }

    public void setCollectNativeDom(boolean collectNativeDom) {
        this.collectNativeDom = collectNativeDom;
    }

    public EdgeMiningMAEdgeMiningSnapshotConfig getSnapshotConfig() {
        return snapshotConfig;
    }

    public void setSnapshotConfig(EdgeMiningMAEdgeMiningSnapshotConfig snapshotConfig) {
        this.snapshotConfig = snapshotConfig;
    }

    public EdgeMiningMAEdgeMiningContentScope getDomContentScope() {
        return domContentScope;
    }

    public void setDomContentScope(EdgeMiningMAEdgeMiningContentScope domContentScope) {
        this.domContentScope = domContentScope;
    }

    public EdgeMiningMAEdgeMiningXuiContext getXuiContext() {
        return xuiContext;
    }

    public void setXuiContext(EdgeMiningMAEdgeMiningXuiContext xuiContext) {
        this.xuiContext = xuiContext;
    }

    /** JSON text. */
    public String getExtraConfig() {
        return extraConfig;
    }

    public void setExtraConfig(String extraConfig) {
        this.extraConfig = extraConfig;
    }

    public boolean getOnScreen() {
        return onScreen;
    }

    public void setOnScreen(boolean onScreen) {
        this.onScreen = onScreen;
    }

    public boolean getConcurrent() {
        return concurrent;
    }

    public void setConcurrent(boolean concurrent) {
        this.concurrent = concurrent;
    }

    public String getPageNodeId() {
        return pageNodeId;
    }

    public void setPageNodeId(String pageNodeId) {
        this.pageNodeId = pageNodeId;
    }
}
