package com.alipay.mobileaix.act.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * State of the running ACT task: task, server, client and edge contexts, the current page token, the
 * cache of recent page data, the upload flag and the re-upload counts. One instance is kept for the
 * process; release() clears it after each task.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActContext {
    private static final String TAG = "#ACT#ActContext";
    /** The page token meaning that no page is shown. */
    private static final String NO_PAGE = "-1";

    private final int cachePageSize;
    private String pageToken = NO_PAGE;
    private String queryId = "";
    private String sessionId = "";
    /** Raised at the start and after each op that should report the next page; cleared by an upload. */
    private boolean upload = true;
    private HashMap<String, String> taskInfo = new HashMap<>();
    private HashMap<String, String> severContext = new HashMap<>();
    private HashMap<String, String> clientContext = new HashMap<>();
    private HashMap<String, String> edgeContext = new HashMap<>();
    private HashMap<String, String> edgeGlobalContext = new HashMap<>();
    private final LinkedList<JSONObject> cachedPageDatas = new LinkedList<>();
    private final HashMap<String, Integer> reUploadCounts = new HashMap<>();
    private List<String> lastUploadPageInfoList = new ArrayList<>();

    public ActContext(int cachePageSize) {
        this.cachePageSize = cachePageSize > 0 ? cachePageSize : 1;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public HashMap<String, String> getTaskInfo() {
        return taskInfo;
    }

    /** A task with another id starts a new session. */
    public void setTaskInfo(HashMap<String, String> taskInfo) {
        String oldTaskId = getTaskId();
        this.taskInfo = taskInfo != null ? taskInfo : new HashMap<String, String>();
        if (sessionId.isEmpty() || !String.valueOf(oldTaskId).equals(String.valueOf(getTaskId()))) {
            sessionId = UUID.randomUUID().toString();
        }
    }

    public String getTaskId() {
        return taskInfo != null ? taskInfo.get("taskId") : null;
    }

    /** The task runs on when the user leaves it ("executeOnBg" is "true" or "1"). */
    public boolean isExecuteOnBg() {
        String onBg = taskInfo != null ? taskInfo.get("executeOnBg") : null;
        return "true".equals(onBg) || "1".equals(onBg);
    }

    /** True when the given task info names the current task. */
    public boolean isMatchCurTask(HashMap<String, String> otherTaskInfo) {
        String taskId = getTaskId();
        return otherTaskInfo != null && taskId != null && taskId.equals(otherTaskInfo.get("taskId"));
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public HashMap<String, String> getSeverContext() {
        return severContext;
    }

    public void setSeverContext(HashMap<String, String> severContext) {
        this.severContext = severContext;
    }

    public HashMap<String, String> getClientContext() {
        return clientContext;
    }

    /** The page token the upload was made on; the edge sends it back with its answer. */
    public void setClientContextPToken(String pageToken) {
        clientContext.put("pageToken", pageToken);
    }

    public void addToClient(String key, String value) {
        clientContext.put(key, value);
    }

    /** Tells the edge whether its last instruction was discarded ("true") or run ("false"). */
    public void setDisCardIns(String disCardIns) {
        clientContext.put("disCardIns", disCardIns);
    }

    /** The type of the op being run, told to the edge with the next upload. */
    public void setCurrentOp(String currentOp) {
        clientContext.put("currentOp", currentOp);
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

    public boolean canUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    /** Keeps the newest cachePageSize page records. */
    public void addToCache(JSONObject miningData) {
        cachedPageDatas.addLast(miningData);
        while (cachedPageDatas.size() > cachePageSize) {
            cachedPageDatas.removeFirst();
        }
    }

    public List<JSONObject> getCachedPageDatas() {
        return cachedPageDatas;
    }

    public void clearPageCache() {
        cachedPageDatas.clear();
    }

    /** The newest page record as sent to the edge (url, extInfo, content ...), or null. */
    public String getLatestEMData() {
        JSONObject latest = cachedPageDatas.peekLast();
        return latest != null ? latest.toJSONString() : null;
    }

    /** The text of the newest page record, "" when there is none. */
    public String getLatestEMDataTextStr() {
        JSONObject latest = cachedPageDatas.peekLast();
        JSONObject content = latest != null ? latest.getJSONObject("content") : null;
        JSONArray texts = content != null ? content.getJSONArray("text_txt") : null;
        if (texts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < texts.size(); i++) {
            sb.append(texts.getString(i));
        }
        return sb.toString();
    }

    public int getReUploadCount(String token) {
        Integer count = reUploadCounts.get(token);
        return count != null ? count : 0;
    }

    public void setReUploadCount(String token, int count) {
        reUploadCounts.put(token, count);
    }

    public void cleanReUploadCount() {
        reUploadCounts.clear();
    }

    public List<String> getLastUploadPageInfoList() {
        return lastUploadPageInfoList;
    }

    public void setLastUploadPageInfoList(List<String> lastUploadPageInfoList) {
        this.lastUploadPageInfoList = lastUploadPageInfoList;
    }

    /** Clears everything of the ended task. */
    public void release() {
        LoggerFactory.getTraceLogger().info(TAG, "release");
        pageToken = NO_PAGE;
        queryId = "";
        sessionId = "";
        upload = true;
        taskInfo = new HashMap<>();
        severContext = new HashMap<>();
        clientContext = new HashMap<>();
        edgeContext = new HashMap<>();
        edgeGlobalContext = new HashMap<>();
        cachedPageDatas.clear();
        reUploadCounts.clear();
        lastUploadPageInfoList = new ArrayList<>();
    }
}
