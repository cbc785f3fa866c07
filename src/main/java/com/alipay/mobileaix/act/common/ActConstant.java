/*
 * Holds shared ActError instances that callers either pass on directly or use as the base for a
 * detailed error. ActEventCenter delivers ONBACKGROUND and QUITASSIT unchanged.
 * OffScreenAppExecutor builds new errors from OPPARAM_INVALID with the detail "targetAppId", and
 * from OPENAPP_FAILED with "offscreen" or "app not open".
 */
package com.alipay.mobileaix.act.common;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.common.bean.ActError;

/**
 * The ACT errors: distinct numeric codes, each with its name as the message. Code 101007 is the
 * script-injection failure that SimulateResultCallback raises.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActConstant {
    /**
     * The 000 code. It is an ActError like the failures, so it can go wherever an ActError is
     * expected.
     */
    public static final ActError ACT_SUCCESS_END = new ActError("101000", "ACT_SUCCESS_END");
    public static final ActError UNKNOWN_FAILED = new ActError("101001", "UNKNOWN_FAILED");
    public static final ActError OPTYPE_INVALID = new ActError("101002", "OPTYPE_INVALID");
    /**
     * Used by OffScreenAppExecutor when the open params parse to null or lack a non-empty
     * targetAppId.
     */
    public static final ActError OPPARAM_INVALID = new ActError("101003", "OPPARAM_INVALID");
    public static final ActError OPEXCUTE_FAILED = new ActError("101004", "OPEXCUTE_FAILED");
    public static final ActError OPSCROLL_FAILED = new ActError("101005", "OPSCROLL_FAILED");
    public static final ActError WEBVIEW_REGISTER_FAILED = new ActError("101006", "WEBVIEW_REGISTER_FAILED");
    public static final ActError EDGE_INFER_FAILED = new ActError("101008", "EDGE_INFER_FAILED");
    public static final ActError TASK_TIMEOUT = new ActError("101009", "TASK_TIMEOUT");
    public static final ActError PAGESTAY_TIMEOUT = new ActError("101010", "PAGESTAY_TIMEOUT");
    public static final ActError REJECT_DEVICEAUTH = new ActError("101011", "REJECT_DEVICEAUTH");
    public static final ActError REJECT_USERAUTH = new ActError("101012", "REJECT_USERAUTH");
    /**
     * Delivered by ActEventCenter for a UEP app-background event while a receiver is registered.
     */
    public static final ActError ONBACKGROUND = new ActError("101013", "ONBACKGROUND");
    /**
     * Delivered by ActEventCenter when a page in the cached config's assistant list exits.
     */
    public static final ActError QUITASSIT = new ActError("101014", "QUITASSIT");
    public static final ActError NOT_ASSISTANCTACTIVITY = new ActError("101015", "NOT_ASSISTANCTACTIVITY");
    public static final ActError REPEAT_OPEN_ACT = new ActError("101016", "REPEAT_OPEN_ACT");
    public static final ActError ACT_RESET = new ActError("101017", "ACT_RESET");
    public static final ActError ACT_END_OP = new ActError("101018", "ACT_END_OP");
    public static final ActError ACT_NOTSUPPORT = new ActError("101019", "ACT_NOTSUPPORT");
    /**
     * OffScreenAppExecutor's error for an open or show that throws, and for showApp before any
     * successful open.
     */
    public static final ActError OPENAPP_FAILED = new ActError("101020", "OPENAPP_FAILED");
    public static final ActError NETWORK_FAILED = new ActError("101021", "NETWORK_FAILED");
    public static final ActError TANGRAM_FAILED = new ActError("101022", "TANGRAM_FAILED");
    public static final ActError CLOUDRENDER_FAILED = new ActError("101023", "CLOUDRENDER_FAILED");
    public static final ActError CLOUDRENDER_SEND_FAILED = new ActError("101024", "CLOUDRENDER_SEND_FAILED");
    public static final ActError CLOUDRENDER_CONFIG_INVALID = new ActError("101025", "CLOUDRENDER_CONFIG_INVALID");
}
