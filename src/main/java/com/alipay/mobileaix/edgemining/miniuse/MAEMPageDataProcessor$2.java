/*
 * Handles the reply to one request that sendMiniUseRequest in MAEMPageDataProcessor sends through
 * MiniUseCommonService. It records how long the request took. It then hands the reply to the
 * processor's processMiniUseData, which stores the data and reports the outcome to the task
 * manager. Only when that returns true does it run the optional follow-up callback, which the
 * processor uses to start a snapshot after the page data arrives.
 */
package com.alipay.mobileaix.edgemining.miniuse;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.Constant.MAEMPageDataConstant;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningError;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningPageDataConfig;
import com.alipay.multiplatform.phone.xriver_integration_api.api.MiniUseCommonService;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEMPageDataProcessor$2 implements MiniUseCommonService.MiniUseCallback {
    /**
     * Read when the reply arrives, so results go to whichever task manager the processor holds at
     * that moment.
     */
    final MAEMPageDataProcessor outer;
    /**
     * May be null, in which case a successful reply ends with processMiniUseData's own report.
     */
    final MAEMPageDataProcessor.MiniUseCallbackExtension callback;
    final MAEdgeMiningPageDataConfig config;
    final String methodName;
    final long startTime;

    public MAEMPageDataProcessor$2(MAEMPageDataProcessor processor, long startTime, String methodName, MAEdgeMiningPageDataConfig config, MAEMPageDataProcessor.MiniUseCallbackExtension callback) {
        this.outer = processor;
        this.startTime = startTime;
        this.methodName = methodName;
        this.config = config;
        this.callback = callback;
    }

    public void onResult(JSONObject result) {
        try {
            // The cost runs from just before sendMiniUseRequest built the request to this reply.
            long cost = System.currentTimeMillis() - this.startTime;
            LoggerFactory.getTraceLogger().info("[MA_EM]MAEMPageDataProcessor", this.methodName + " cost: " + cost);
            this.outer.taskManager.getTaskPerformanceInfo().put("miniUseCost", cost);

            // A false return means a failure has already been reported to the task manager, so the
            // follow-up must not run.
            if (!this.outer.processMiniUseData(this.outer.taskManager, this.config, result)) {
                return;
            }

            if (this.callback != null) {
                this.callback.onSuccess(result);
            }

        } catch (Exception e) {
            // Also catches what the follow-up throws, since its onSuccess declares throws
            // Exception, and reports it as MINI_USE_COMMON_CODE_EXCEPTION.
            LoggerFactory.getTraceLogger().error("[MA_EM]MAEMPageDataProcessor", this.methodName + " error", e);
            this.outer.taskManager.taskCompleted(false, new MAEdgeMiningError(MAEMPageDataConstant.MINI_USE_COMMON_CODE_EXCEPTION, e.getMessage()));
        }
    }
}
