/*
 * Adapts the three data-receiver events from the DOM collection started in the manager's
 * getDomData into the executor's single result call. Received page data becomes a success with the
 * data as payload. A timeout and a collect failure each become a failure with their own page-data
 * constant and no payload. Each event produces one result call on the wrapped callback.
 */
package com.alipay.mobileaix.simulateexcutor;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.Constant.MAEMPageDataConstant;
import com.alipay.mobileaix.simulateexcutor.callback.DataReceiverCallback;
import com.alipay.mobileaix.simulateexcutor.callback.SimulateExecutorCallBack;

@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-mobileaixedgemining", Product = "端内容理解", Level = "base-component")
public class MAEMSimulateManager$3 implements DataReceiverCallback {

        final MAEMSimulateManager this$0;
        final SimulateExecutorCallBack callBack;
        public static ChangeQuickRedirect quickRedirect;

        public MAEMSimulateManager$3(final MAEMSimulateManager this$0, final SimulateExecutorCallBack callBack) {
            if (quickRedirect != null) {
                // Redirected construction takes this$0 from index 0 and callBack from index 1.
                ConstructorCode code = PatchProxy.proxy(quickRedirect, "0", new Object[]{this$0, callBack});
                if (code != null) {
                    this.this$0 = (MAEMSimulateManager) code.getFieldValue(0);
                    this.callBack = (SimulateExecutorCallBack) code.getFieldValue(1);
                    code.afterSuper(this);
                    return;
                }
            }
            this.this$0 = this$0;
            this.callBack = callBack;
        }

    public void onDataReceived(JSONObject pageData) {
            if (quickRedirect != null && PatchProxy.proxy(pageData, this, quickRedirect, "2", JSONObject.class, void.class).isSupported) {
                return;
            }
            // Code -1 with an empty message is the success form used by every success result in
            // the manager, sleep and back included, and by the ActX forwarder.
            this.callBack.result(true, -1, "", pageData);
        }

    @Override
    public void onTimeout() {
            if (quickRedirect != null && PatchProxy.proxy(this, quickRedirect, "3", void.class).isSupported) {
                return;
            }
            // Timeout and collect failure are kept apart so that the caller can tell them by code.
            this.callBack.result(false, MAEMPageDataConstant.APPX_COLLECT_TIMEOUT.getCode(), MAEMPageDataConstant.APPX_COLLECT_TIMEOUT.getMsg(), null);
        }

    @Override
    public void onCollectFailed() {
            if (quickRedirect != null && PatchProxy.proxy(this, quickRedirect, "1", void.class).isSupported) {
                return;
            }
            this.callBack.result(false, MAEMPageDataConstant.APPX_COLLECT_FAILED.getCode(), MAEMPageDataConstant.APPX_COLLECT_FAILED.getMsg(), null);
        }
}
