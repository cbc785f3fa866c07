// Stand-in for the host's cross-platform page data type: the result a cross-platform page receives.
package com.alipay.multiplatform.common.tecla_interface.callee;

import java.util.Map;

public class EdgeMiningMAEdgeMiningPageData {
    private String tid;
    private Map pageData;
    private String snapshotId;
    private EdgeMiningMAEdgeMiningAppState appState;
    private EdgeMiningMAEdgeMiningUepInfo pageUepInfo;
    private EdgeMiningMAEdgeMiningContent content;
    private EdgeMiningMAEdgeMiningSnapshotInfo snapshot;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public Map getPageData() {
        return pageData;
    }

    public void setPageData(Map pageData) {
        this.pageData = pageData;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }

    public EdgeMiningMAEdgeMiningAppState getAppState() {
        return appState;
    }

    public void setAppState(EdgeMiningMAEdgeMiningAppState appState) {
        this.appState = appState;
    }

    public EdgeMiningMAEdgeMiningUepInfo getPageUepInfo() {
        return pageUepInfo;
    }

    public void setPageUepInfo(EdgeMiningMAEdgeMiningUepInfo pageUepInfo) {
        this.pageUepInfo = pageUepInfo;
    }

    public EdgeMiningMAEdgeMiningContent getContent() {
        return content;
    }

    public void setContent(EdgeMiningMAEdgeMiningContent content) {
        this.content = content;
    }

    public EdgeMiningMAEdgeMiningSnapshotInfo getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(EdgeMiningMAEdgeMiningSnapshotInfo snapshot) {
        this.snapshot = snapshot;
    }
}
