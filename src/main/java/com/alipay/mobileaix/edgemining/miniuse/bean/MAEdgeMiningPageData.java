/*
 * Carries one request's result to the callback as plain mutable fields with no checks.
 * MAEdgeMiningCallback.toSourceData reads every field except pageData into a new map and skips the
 * null ones. The one exception is tid, which is always written.
 */
package com.alipay.mobileaix.edgemining.miniuse.bean;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * The page data of one request: the content parts, snapshot, app state, page UEP info, snapshot id and the
 * caller's context; as handed to the caller, the task id (tid) and the whole result as a map (pageData).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEdgeMiningPageData {
    /**
     * When this is null, toSourceData puts a fresh random UUID in the map instead, so converting
     * the same data twice gives two different ids.
     */
    private String tid;
    /**
     * A raw Map that toSourceData never reads; the converted map is built from the other fields
     * instead.
     */
    private Map pageData;
    private MAEdgeMiningContent content;
    /**
     * toSourceData drops the whole snapshot when this is null or when its snapshotType is null.
     */
    private MAEdgeMiningSnapshotInfo snapshotInfo;
    private Map<String, Object> appState;
    private Map<String, Object> pageUepInfo;
    private String snapshotId;
    /**
     * Put in the map under "context" only when it is non-null.
     */
    private Map<String, Object> context;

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

    public MAEdgeMiningContent getContent() {
        return content;
    }

    public void setContent(MAEdgeMiningContent content) {
        this.content = content;
    }

    public MAEdgeMiningSnapshotInfo getSnapshotInfo() {
        return snapshotInfo;
    }

    public void setSnapshotInfo(MAEdgeMiningSnapshotInfo snapshotInfo) {
        this.snapshotInfo = snapshotInfo;
    }

    public Map<String, Object> getAppState() {
        return appState;
    }

    public void setAppState(Map<String, Object> appState) {
        this.appState = appState;
    }

    public Map<String, Object> getPageUepInfo() {
        return pageUepInfo;
    }

    public void setPageUepInfo(Map<String, Object> pageUepInfo) {
        this.pageUepInfo = pageUepInfo;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }

    public Map<String, Object> getContext() {
        return context;
    }

    public void setContext(Map<String, Object> context) {
        this.context = context;
    }
}
