/*
 * Holds the shared error instances of the page data service, grouped by code range. 1xxx codes
 * cover config and general exceptions, 2xxx a data channel that is not supported, and 3xxx a
 * channel that is unavailable or fails while running.
 */
package com.alipay.mobileaix.edgemining.miniuse.Constant;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningError;

/**
 * Errors of the page data service. Code -1 is the collectors' success code, so no error uses it.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEMPageDataConstant {
    /**
     * Each constant is a single static instance that is reused wherever that error is reported.
     */
    public static final MAEdgeMiningError CONFIG_EXCEPTION = new MAEdgeMiningError(1001, "config exception");
    public static final MAEdgeMiningError DATA_TYPE_CONFIG_EXCEPTION = new MAEdgeMiningError(1002, "dataType config exception");
    public static final MAEdgeMiningError MINI_USE_COMMON_CODE_EXCEPTION = new MAEdgeMiningError(1003, "common exception");

    /**
     * There is one code per data channel: appx, miniuse, native and snapshot.
     */
    public static final MAEdgeMiningError APPX_IS_NOT_SUPPORT = new MAEdgeMiningError(2001, "appx is not support");
    public static final MAEdgeMiningError MINIUSE_IS_NOT_SUPPORT = new MAEdgeMiningError(2002, "miniuse is not support");
    public static final MAEdgeMiningError NATIVE_IS_NOT_SUPPORT = new MAEdgeMiningError(2003, "native is not support");
    public static final MAEdgeMiningError SNAPSHOT_IS_NOT_SUPPORT = new MAEdgeMiningError(2004, "snapshot is not support");

    public static final MAEdgeMiningError MINI_USE_IS_UNAVAILABLE = new MAEdgeMiningError(3001, "miniuse is unavailable");
    public static final MAEdgeMiningError SNAPSHOT_FAILED = new MAEdgeMiningError(3002, "snapshot failed");
    public static final MAEdgeMiningError TOOL_NOT_SUPPORT = new MAEdgeMiningError(3003, "tool not support");
    /**
     * The appx channel has separate codes for a timeout and for other collection failures, so
     * callers can tell them apart.
     */
    public static final MAEdgeMiningError APPX_COLLECT_TIMEOUT = new MAEdgeMiningError(3004, "appx collect timeout");
    public static final MAEdgeMiningError APPX_COLLECT_FAILED = new MAEdgeMiningError(3005, "appx collect failed");
}
