package com.alipay.mobileaix.edgemining.service;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

import java.util.List;

/**
 * Native mining: answers native (Activity / launcher widget) and cube (card) config requests
 * ({appId, spm, pageName, type}) and hands the collected native text to the native tasks.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class NativeMiningService extends EdgeMiningService {
    private static final String TAG = "EdgeMiningNativeMiningService";

    public NativeMiningService() {
    }

    @Override
    protected EdgeMiningTask.EdgeMiningType requestType(JSONObject params) {
        return EdgeMiningTask.EdgeMiningType.Cube.name().equals(params.getString("type"))
                ? EdgeMiningTask.EdgeMiningType.Cube : EdgeMiningTask.EdgeMiningType.Native;
    }

    /** Native and cube pages read their scenes as a list of task ids. */
    @Override
    protected JSONObject buildContext(JSONObject params, List<String> matched) {
        JSONObject context = super.buildContext(params, matched);
        context.put("sceneMap", context.getJSONObject("scenes").get("sceneMap"));
        context.put("scenes", matched);
        return context;
    }

    /** Collected text of a native page: {success, cost, content:{text_txt}, context:{..., timing}}. */
    public void postEdgeMiningNativeData(JSONObject data) {
        LoggerFactory.getTraceLogger().info(TAG, "postEdgeMiningNativeData");
        onDataReceived(data);
    }
}
