/*
 * Receives the outcome of the script injection started in ActUtils.updatePtAndInjectScr. Success
 * is only logged. A failure is passed to ActManager as an ActError with code "101007" and the
 * injector's message appended, so it follows ActManager's normal exception path. Logging uses the
 * same literal tag as ActUtils.
 */
package com.alipay.mobileaix.act.common.util;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.client.ActManager;
import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.multiplatform.phone.xriver_integration_api.api.WebViewUtilsCompService;

@MpaasClassInfo(ExportJarName = "unknown", Level = "base-component", Product = "端内容理解", BundleName = "android-phone-wallet-mobileaixedgemining")
public class SimulateResultCallback implements WebViewUtilsCompService.ActSimulateExecutorCallbackAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SimulateResultCallback() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
            }
        }
    }

    public void onResult(boolean success, String errMsg) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(new Object[]{success, errMsg,
                boolean.class, String.class, void.class}, this, redirect, "1").isSupported) {
            return;
        }
        if (success) {
            LoggerFactory.getTraceLogger().info("#ACT#ActUtils", "injectScript success");
            return;
        }
        // A null errMsg appears as "null" in the concatenated message.
        ActManager.getInstance().onException(new ActError("101007", "SCRIPT_INJECT_FAILED: " + errMsg));
        LoggerFactory.getTraceLogger().info("#ACT#ActUtils", "injectScript failed,errMsg: " + errMsg);
    }
}
