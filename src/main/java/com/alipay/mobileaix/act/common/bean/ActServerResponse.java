/*
 * Plain data holder for one server command: a status string, task info, server and edge context
 * maps and a list of operations, each private field reached through its own getter and setter
 * pair.
 */
package com.alipay.mobileaix.act.common.bean;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.List;

/**
 * A server command: its status (start, running, end, reset ...), the task, the server context and the
 * operations to run.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActServerResponse {
    /**
     * Kept as a raw string; nothing here checks it against a known set of statuses.
     */
    private String status;
    /**
     * All four of these fields start null; the getters return the stored objects themselves, not
     * copies, so callers must null-check before use.
     */
    private HashMap<String, String> taskInfo;
    private HashMap<String, String> serverContext;
    private List<ActOperationData> opList;
    private HashMap<String, String> edgeContext;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public HashMap<String, String> getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(HashMap<String, String> taskInfo) {
        this.taskInfo = taskInfo;
    }

    public HashMap<String, String> getServerContext() {
        return serverContext;
    }

    public void setServerContext(HashMap<String, String> serverContext) {
        this.serverContext = serverContext;
    }

    public List<ActOperationData> getOpList() {
        return opList;
    }

    public void setOpList(List<ActOperationData> opList) {
        this.opList = opList;
    }

    public HashMap<String, String> getEdgeContext() {
        return edgeContext;
    }

    public void setEdgeContext(HashMap<String, String> edgeContext) {
        this.edgeContext = edgeContext;
    }
}
