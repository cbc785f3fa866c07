package com.alipay.mobileaix.edgemining;

import android.text.TextUtils;

import com.alipay.mobile.base.config.SimpleConfigGetter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.edgeagent.EdgeModelAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.common.bean.ActError;

/**
 * The module's shared utilities: config reads, error, performance and scene-data logs.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class EdgeMiningUtil {
    private static final String TAG = "EdgeMiningUtil";

    /** Segmentation record (stage, result, error code, extra), written as a log line. */
    public static void logSegMent(String stage, String result, String errorCode, String extra) {
        LoggerFactory.getTraceLogger().info(TAG, "segment stage=" + stage + ",result=" + result
                + ",errorCode=" + errorCode + ",extra=" + extra);
    }

    /** Reads a host config value (the host's config service; the same values in lite processes). */
    public static String getConfig(String key) {
        try {
            return SimpleConfigGetter.INSTANCE.getConfig(key);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "getConfig failed", t);
            return null;
        }
    }

    /** Error record of edge mining, written as a log line. */
    public static void logEdgeMiningError(String appId, String url, String errorCode, String errorMsg, String timing, String dataType) {
        LoggerFactory.getTraceLogger().error(TAG, "edgeMiningError appId=" + appId + ",url=" + url
                + ",errorCode=" + errorCode + ",errorMsg=" + errorMsg + ",timing=" + timing + ",dataType=" + dataType);
    }

    /** Performance record of one collection, written as a log line. */
    public static void logEdgeMiningPerfomance(String appId, String page, long cost, long textCount, long imageCount,
            long textCost, long imageCost, String dataType, String scope, String timing, String extra) {
        LoggerFactory.getTraceLogger().info(TAG, "edgeMiningPerformance appId=" + appId + ",page=" + page
                + ",cost=" + cost + ",textCount=" + textCount + ",imageCount=" + imageCount + ",textCost=" + textCost
                + ",imageCost=" + imageCost + ",dataType=" + dataType + ",scope=" + scope + ",timing=" + timing + ",extra=" + extra);
    }

    /** Scene record: which scenes a page's data was sent for, written as a log line. */
    public static void logEdgeMiningSceneData(String appId, String url, String appVersion, String dataType, String appName,
            String expType, String[] scenes, String dataSource) {
        LoggerFactory.getTraceLogger().info(TAG, "edgeMiningSceneData appId=" + appId + ",url=" + url
                + ",appVersion=" + appVersion + ",dataType=" + dataType + ",appName=" + appName + ",expType=" + expType
                + ",scenes=" + (scenes == null ? "" : java.util.Arrays.toString(scenes)) + ",dataSource=" + dataSource);
    }

    /** Sensitive-text record: which rule masked a sentence on a page, written as a log line. */
    public static void logEdgeMiningSensiData(String appId, String url, String appVersion, String pageType, String appName,
            String title, String regex) {
        LoggerFactory.getTraceLogger().info(TAG, "edgeMiningSensiData appId=" + appId + ",url=" + url
                + ",appVersion=" + appVersion + ",pageType=" + pageType + ",appName=" + appName + ",title=" + title + ",regex=" + regex);
    }

    /** The host's edge-model agent, which runs edge tasks on the data the module triggers them with. */
    public static EdgeModelAgent getAgent() {
        return EdgeModelAgent.getInstance();
    }

    /** A config value, or def when it is not set. */
    public static String getConfigOrDefault(String key, String def) {
        String value = getConfig(key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    /** A "true"/"false" config value, or def when it is not set. */
    public static boolean getConfigOrDefaultBoolean(String key, boolean def) {
        String value = getConfig(key);
        return TextUtils.isEmpty(value) ? def : "true".equalsIgnoreCase(value.trim());
    }

    /** Whether to report this event: the config's percentage (default def) decides by chance. */
    public static boolean getReportEventRatio(String key, int def) {
        int ratio = def;
        try {
            ratio = Integer.parseInt(getConfigOrDefault(key, String.valueOf(def)).trim());
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "getReportEventRatio " + key, t);
        }
        return ratio >= 100 || (ratio > 0 && new java.util.Random().nextInt(100) < ratio);
    }

    /** ACT result record (an error, or ACT_SUCCESS_END), written as a log line. */
    public static void logActError(String appId, String url, ActError error,
            java.util.HashMap<String, String> taskInfo, long cost, String type, String queryId) {
        LoggerFactory.getTraceLogger().error(TAG, "actError appId=" + appId + ",url=" + url
                + ",error=" + error + ",taskInfo=" + taskInfo + ",cost=" + cost + ",type=" + type + ",queryId=" + queryId);
    }

    /** Record of a JSAPI faked while ACT runs, written as a log line. */
    public static void logActInterceptApi(String appId, String appName, String apiName) {
        LoggerFactory.getTraceLogger().info(TAG, "actInterceptApi appId=" + appId
                + ",appName=" + appName + ",api=" + apiName);
    }
}
