/*
 * doActXAction builds one of these for each ActX request and caches it with the generated action
 * id, so the reply for that id can reach the original executor callback. Each result is logged
 * with all four values before being passed on.
 */
package com.alipay.mobileaix.simulateexcutor;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.simulateexcutor.actx.ActXJsCallback;
import com.alipay.mobileaix.simulateexcutor.callback.SimulateExecutorCallBack;

/**
 * Forwards ActX results to the executor callback.
 */
@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-mobileaixedgemining", Product = "端内容理解", Level = "base-component")
public class MAEMSimulateManager$4 implements ActXJsCallback {

        final SimulateExecutorCallBack callBack;
        public static ChangeQuickRedirect quickRedirect;

        public MAEMSimulateManager$4(final SimulateExecutorCallBack callBack) {
            if (quickRedirect != null) {
                ConstructorCode code = PatchProxy.proxy(quickRedirect, "0", new Object[]{callBack});
                if (code != null) {
                    this.callBack = (SimulateExecutorCallBack) code.getFieldValue(0);
                    code.afterSuper(this);
                    return;
                }
            }
            this.callBack = callBack;
        }

    @Override
    public void result(boolean success, int errCode, String errMsg, JSONObject actXResult) {
            // This redirect takes one array that holds the four arguments, then their types, then
            // the void return type.
            if (quickRedirect != null) {
                Object[] args = new Object[]{success, errCode, errMsg, actXResult, boolean.class, int.class,
                        String.class, JSONObject.class, void.class};
                if (PatchProxy.proxy(args, this, quickRedirect, "1").isSupported) {
                    return;
                }
            }
            LoggerFactory.getTraceLogger().info("SimulateManager", " do ActX op results：context:" + actXResult + "success: " + success + " errCode: " + errCode + " errMsg: " + errMsg);
            // On success, errCode and errMsg are dropped. For example, result(true, 5, "x", r)
            // reaches the callback as (true, -1, "", r). On failure all four values pass through
            // unchanged.
            if (success) {
                this.callBack.result(true, -1, "", actXResult);
                return;
            }
            this.callBack.result(false, errCode, errMsg, actXResult);
        }
}
