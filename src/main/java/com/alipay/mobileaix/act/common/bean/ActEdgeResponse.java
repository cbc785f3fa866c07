/*
 * Plain data holder for one edge-model answer: the result of the last operation, the list of next
 * operations and four string-keyed context maps, each private field read and replaced through its
 * own getter and setter pair.
 */
package com.alipay.mobileaix.act.common.bean;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The edge model's answer to an upload: the result, the next operations and the contexts to keep.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActEdgeResponse {
    /**
     * Starts as a fresh ActResult (success false, empty code and message), so getResult is
     * non-null unless setResult is handed null.
     */
    private ActResult result = new ActResult();
    /**
     * Null until set, so a caller must check it before iterating.
     */
    private List<ActOperationData> opList;
    /**
     * These four maps stay null until set; each getter returns the stored map itself, so changes
     * made through it show in this response.
     */
    private HashMap<String, String> clientContext;
    private HashMap<String, String> edgeContext;
    private HashMap<String, String> edgeGlobalContext;
    private HashMap<String, String> serverContext;

    public ActResult getResult() {
        return result;
    }

    public void setResult(ActResult result) {
        this.result = result;
    }

    public List<ActOperationData> getOpList() {
        return opList;
    }

    public void setOpList(List<ActOperationData> opList) {
        this.opList = opList;
    }

    public HashMap<String, String> getClientContext() {
        return clientContext;
    }

    public void setClientContext(HashMap<String, String> clientContext) {
        this.clientContext = clientContext;
    }

    public HashMap<String, String> getEdgeContext() {
        return edgeContext;
    }

    public void setEdgeContext(HashMap<String, String> edgeContext) {
        this.edgeContext = edgeContext;
    }

    public HashMap<String, String> getEdgeGlobalContext() {
        return edgeGlobalContext;
    }

    public void setEdgeGlobalContext(HashMap<String, String> edgeGlobalContext) {
        this.edgeGlobalContext = edgeGlobalContext;
    }

    public HashMap<String, String> getServerContext() {
        return serverContext;
    }

    public void setServerContext(HashMap<String, String> serverContext) {
        this.serverContext = serverContext;
    }
}
