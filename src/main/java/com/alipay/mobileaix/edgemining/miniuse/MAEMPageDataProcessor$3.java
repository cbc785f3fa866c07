/*
 * Receives the result of the appx DOM collection that getAppxWebDomData starts through
 * MAEMSimulateManager. It records the elapsed time under appxCost. On success it stores the page
 * content together with app and UEP info and reports success; otherwise it forwards the
 * collector's code and message as a failure.
 */
package com.alipay.mobileaix.edgemining.miniuse;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.miniuse.bean.MAEdgeMiningError;
import com.alipay.mobileaix.simulateexcutor.callback.SimulateExecutorCallBack;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class MAEMPageDataProcessor$3 implements SimulateExecutorCallBack {
    final MAEMPageDataProcessor outer;
    final long startTime;


    public MAEMPageDataProcessor$3(MAEMPageDataProcessor processor, long startTime) {
        this.outer = processor;
        this.startTime = startTime;
    }


    @Override
    public void result(boolean success, int code, String errMsg, JSONObject data) {
        // startTime is taken in getAppxWebDomData before the scope and global config checks, so
        // those are included.
        long cost = System.currentTimeMillis() - this.startTime;
        LoggerFactory.getTraceLogger().info("[MA_EM]MAEMPageDataProcessor", "getAppxWebDomData, cost: " + cost);

        this.outer.taskManager.getTaskPerformanceInfo().put("appxCost", cost);

        if (success) {
            LoggerFactory.getTraceLogger().info("[MA_EM]MAEMPageDataProcessor", "getAppxWebDomData, success");
            // App and UEP info go through the IfNull updaters here, whereas processMiniUseData
            // calls updateAppState and updateUepInfo directly.
            this.outer.taskManager.updateAppStateIfNull(MAEMUtils.extractAppInfo(data));
            this.outer.taskManager.updateUepInfoIfNull(MAEMUtils.extractUepInfo(data));
            // The inner map of the reply's content object becomes the appx part of the result.
            this.outer.taskManager.mResultData.getContent().setAppx(data.getJSONObject("content").getInnerMap());

            this.outer.taskManager.taskCompleted(true, null);
        } else {
            // The collector's own code and message are passed through unchanged.
            this.outer.taskManager.taskCompleted(false, new MAEdgeMiningError(code, errMsg));
            LoggerFactory.getTraceLogger().info("[MA_EM]MAEMPageDataProcessor", "getAppxWebDomData, errMsg: " + errMsg);
        }
    }
}
