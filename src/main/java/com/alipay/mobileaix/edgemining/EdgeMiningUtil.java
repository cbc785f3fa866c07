package com.alipay.mobileaix.edgemining;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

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
}
