package com.alipay.mobileaix.act.common.config;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ACT config, parsed by fastjson from the config mobileaix_edgemining_act_config (the JSON keys are the
 * property names).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class EdgeMiningActConfig {
    /** ACT on or off; an absent config counts as on (ActUtils.getEMActConfig). */
    private boolean enabled;
    /** The raw config string this config was parsed from. */
    private String cachedCfgStr;
    /** Task timeout, seconds. */
    private int taskTimeOutThres = 600;
    /** Time one page may stay, seconds. */
    private int pageTimeOutThres = 180;
    /** Uploads of a page before a pending op runs anyway. */
    private int reUploadTimes = 3;
    /** Length difference under which page data counts as unchanged. */
    private int diffLength = 10;
    /** Page records kept in the ACT context. */
    private int cachePageSize = 5;
    /** Report the run's trace (ActRecorder). */
    private boolean reportDetail;
    /** Agree to device permission dialogs without asking the edge. */
    private boolean autoAgreeDeviceAuth;
    /** Cloud render reconnects before giving up. */
    private int acrConnectRetryNum = 0;
    /** Cloud render message resends before giving up. */
    private int acrSendRetryNum = 0;
    /** DOM mining task ids the run needs. */
    private List<String> domTasks;
    /** App ids of user-authorisation pages. */
    private List<String> authAppList = new ArrayList<>();
    /** Activities of the assistant the act runs from. */
    private List<String> assistanctActivitys;
    /** Apps whose JSAPIs getACRInfo may call. */
    private List<String> nativeJsapiAppList;
    /** JSAPIs faked while ACT runs: {success:[], fail:[], custom:{api:response}}. */
    private JSONObject interceptApis;
    /** Screenshot upload: {whiteList, format, quality, resize, viewName, packageName}. */
    private JSONObject imgUploadConfig;
    /** Script injected into pages for the simulate executor. */
    private String simulateSrc;
    /** Lengths of texts kept in the trace; none when absent. */
    private RecordConfig recordConfig;
    /** Waits after ops, milliseconds. */
    private OpConfig opConfig = new OpConfig();
    /** Cloud render behaviour. */
    private CloudRenderParam cloudRenderParam = new CloudRenderParam();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCachedCfgStr() {
        return cachedCfgStr;
    }

    public void setCachedCfgStr(String cachedCfgStr) {
        this.cachedCfgStr = cachedCfgStr;
    }

    public int getTaskTimeOutThres() {
        return taskTimeOutThres;
    }

    public void setTaskTimeOutThres(int taskTimeOutThres) {
        this.taskTimeOutThres = taskTimeOutThres;
    }

    public int getPageTimeOutThres() {
        return pageTimeOutThres;
    }

    public void setPageTimeOutThres(int pageTimeOutThres) {
        this.pageTimeOutThres = pageTimeOutThres;
    }

    public int getReUploadTimes() {
        return reUploadTimes;
    }

    public void setReUploadTimes(int reUploadTimes) {
        this.reUploadTimes = reUploadTimes;
    }

    public int getDiffLength() {
        return diffLength;
    }

    public void setDiffLength(int diffLength) {
        this.diffLength = diffLength;
    }

    public int getCachePageSize() {
        return cachePageSize;
    }

    public void setCachePageSize(int cachePageSize) {
        this.cachePageSize = cachePageSize;
    }

    public boolean isReportDetail() {
        return reportDetail;
    }

    public void setReportDetail(boolean reportDetail) {
        this.reportDetail = reportDetail;
    }

    public boolean isAutoAgreeDeviceAuth() {
        return autoAgreeDeviceAuth;
    }

    public void setAutoAgreeDeviceAuth(boolean autoAgreeDeviceAuth) {
        this.autoAgreeDeviceAuth = autoAgreeDeviceAuth;
    }

    public int getAcrConnectRetryNum() {
        return acrConnectRetryNum;
    }

    public void setAcrConnectRetryNum(int acrConnectRetryNum) {
        this.acrConnectRetryNum = acrConnectRetryNum;
    }

    public int getAcrSendRetryNum() {
        return acrSendRetryNum;
    }

    public void setAcrSendRetryNum(int acrSendRetryNum) {
        this.acrSendRetryNum = acrSendRetryNum;
    }

    public List<String> getDomTasks() {
        return domTasks;
    }

    public void setDomTasks(List<String> domTasks) {
        this.domTasks = domTasks;
    }

    public List<String> getAuthAppList() {
        return authAppList;
    }

    public void setAuthAppList(List<String> authAppList) {
        this.authAppList = authAppList;
    }

    public List<String> getAssistanctActivitys() {
        return assistanctActivitys;
    }

    public void setAssistanctActivitys(List<String> assistanctActivitys) {
        this.assistanctActivitys = assistanctActivitys;
    }

    public List<String> getNativeJsapiAppList() {
        return nativeJsapiAppList;
    }

    public void setNativeJsapiAppList(List<String> nativeJsapiAppList) {
        this.nativeJsapiAppList = nativeJsapiAppList;
    }

    public JSONObject getInterceptApis() {
        return interceptApis;
    }

    public void setInterceptApis(JSONObject interceptApis) {
        this.interceptApis = interceptApis;
    }

    public JSONObject getImgUploadConfig() {
        return imgUploadConfig;
    }

    public void setImgUploadConfig(JSONObject imgUploadConfig) {
        this.imgUploadConfig = imgUploadConfig;
    }

    public String getSimulateSrc() {
        return simulateSrc;
    }

    public void setSimulateSrc(String simulateSrc) {
        this.simulateSrc = simulateSrc;
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public void setRecordConfig(RecordConfig recordConfig) {
        this.recordConfig = recordConfig;
    }

    public OpConfig getOpConfig() {
        return opConfig;
    }

    public void setOpConfig(OpConfig opConfig) {
        this.opConfig = opConfig;
    }

    public CloudRenderParam getCloudRenderParam() {
        return cloudRenderParam;
    }

    public void setCloudRenderParam(CloudRenderParam cloudRenderParam) {
        this.cloudRenderParam = cloudRenderParam;
    }

    /** Trace text lengths. */
    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class RecordConfig {
        private int domTextLen;
        private int edgeTextLen;

        public int getDomTextLen() {
            return domTextLen;
        }

        public void setDomTextLen(int domTextLen) {
            this.domTextLen = domTextLen;
        }

        public int getEdgeTextLen() {
            return edgeTextLen;
        }

        public void setEdgeTextLen(int edgeTextLen) {
            this.edgeTextLen = edgeTextLen;
        }
    }

    /** Waits after ops, ms. */
    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class OpConfig {
        private int clkWait = 1000;
        private int scrollWait = 1000;
        private int userAuthClickWait = 1000;
        private int deviceAuthClickWait = 1000;

        public int getClkWait() {
            return clkWait;
        }

        public void setClkWait(int clkWait) {
            this.clkWait = clkWait;
        }

        public int getScrollWait() {
            return scrollWait;
        }

        public void setScrollWait(int scrollWait) {
            this.scrollWait = scrollWait;
        }

        public int getUserAuthClickWait() {
            return userAuthClickWait;
        }

        public void setUserAuthClickWait(int userAuthClickWait) {
            this.userAuthClickWait = userAuthClickWait;
        }

        public int getDeviceAuthClickWait() {
            return deviceAuthClickWait;
        }

        public void setDeviceAuthClickWait(int deviceAuthClickWait) {
            this.deviceAuthClickWait = deviceAuthClickWait;
        }
    }

    /** Cloud render behaviour. */
    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class CloudRenderParam {
        /** Go on when the app goes to the background. */
        private boolean excuteOnBg;
        /** Wait for the edge's answer to an error before stopping, ms. */
        private int waitAmpeAckThres = 3000;
        private boolean deliverBackToCloud;
        private boolean noFullScreen;
        private boolean finishApp;
        private boolean showErrToast;

        public boolean isExcuteOnBg() {
            return excuteOnBg;
        }

        public void setExcuteOnBg(boolean excuteOnBg) {
            this.excuteOnBg = excuteOnBg;
        }

        public int getWaitAmpeAckThres() {
            return waitAmpeAckThres;
        }

        public void setWaitAmpeAckThres(int waitAmpeAckThres) {
            this.waitAmpeAckThres = waitAmpeAckThres;
        }

        public boolean isDeliverBackToCloud() {
            return deliverBackToCloud;
        }

        public void setDeliverBackToCloud(boolean deliverBackToCloud) {
            this.deliverBackToCloud = deliverBackToCloud;
        }

        public boolean isNoFullScreen() {
            return noFullScreen;
        }

        public void setNoFullScreen(boolean noFullScreen) {
            this.noFullScreen = noFullScreen;
        }

        public boolean isFinishApp() {
            return finishApp;
        }

        public void setFinishApp(boolean finishApp) {
            this.finishApp = finishApp;
        }

        public boolean isShowErrToast() {
            return showErrToast;
        }

        public void setShowErrToast(boolean showErrToast) {
            this.showErrToast = showErrToast;
        }
    }
}
