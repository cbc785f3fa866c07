/*
 * Runs on a background executor to work out the Cube mining config through the manager's
 * getCubeEdgeMiningConfig and hands the JSON result to the callback. When the lookup succeeds the
 * callback gets the computed object; when it throws, the callback gets a fallback object whose
 * enabled flag is false.
 */
package com.alipay.mobileaix.edgemining;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.nativeTask.EdgeMiningConfigCallBack;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
class EdgeMiningConfigTask implements Runnable {
    /**
     * Both fields are set once by the constructor: run asks the manager for the config and passes
     * the answer to the callback.
     */
    final EdgeMiningManager edgeMiningManager;
    final EdgeMiningConfigCallBack callBack;
    public EdgeMiningConfigTask(EdgeMiningManager edgeMiningManager, EdgeMiningConfigCallBack edgeMiningConfigCallBack) {
        this.edgeMiningManager = edgeMiningManager;
        callBack = edgeMiningConfigCallBack;
    }

    @Override
    public void run() {
        // A throw, including one from a null result at the log line, is logged and answered with a
        // disabled config, as a lookup without tasks is.
        try {
            JSONObject result = edgeMiningManager.getCubeEdgeMiningConfig();
            Log.i("Active_MiningEdgeMiningManager", "getEdgeMiningConfig" + result.toJSONString());
            callBack.onResult(result);
        } catch (Throwable exception) {
            LoggerFactory.getTraceLogger().error("Active_MiningEdgeMiningManager", "task process failed", exception);
            JSONObject result = new JSONObject();
            result.put("enabled", false);
            callBack.onResult(result);
        }
    }
}
