package com.alipay.mobileaix.edgemining.service;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.task.EdgeMiningTask;

/**
 * DOM mining: answers H5 and mini-program pages' config requests and hands the DOM data they post
 * ({data, context, mainProcess, isTiny}) to the DOM tasks.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class DomMiningService extends EdgeMiningService {
    private static final String TAG = "EdgeMiningDomMiningService";
    private static volatile String lastUrl = "";

    public DomMiningService() {
    }

    /** The url of the last page that asked for config or posted data. */
    public static String getLastUrl() {
        return lastUrl;
    }

    /**
     * The page's config. The request's isTinyApp is a Boolean; the context carries it as "YES"/"NO",
     * the form the posted data is read in.
     */
    @Override
    public JSONObject getEdgeMiningConfig(JSONObject params, boolean newStrategy) {
        if (params == null) {
            return super.getEdgeMiningConfig(null, newStrategy);
        }
        JSONObject request = (JSONObject) params.clone();
        request.put("type", EdgeMiningTask.EdgeMiningType.Dom.name());
        Object tiny = params.get("isTinyApp");
        request.put("isTinyApp", Boolean.TRUE.equals(tiny) || "true".equals(tiny) || "YES".equals(tiny) ? "YES" : "NO");
        if (params.getString("url") != null) {
            lastUrl = params.getString("url");
        }
        JSONObject result = super.getEdgeMiningConfig(request, newStrategy);
        JSONObject context = result.getJSONObject("context");
        if (context != null) {
            context.remove("type");
        }
        LoggerFactory.getTraceLogger().info(TAG, "getEdgeMiningConfig:" + result);
        return result;
    }

    /**
     * The page echoes its config context as data.context: its values (pageToken, expType,
     * strategyCost, maxTotalTextLen...) are lifted beside data and context for the tasks.
     */
    @Override
    public Object dataFilter(Object object) {
        JSONObject info = (JSONObject) object;
        JSONObject data = info.getJSONObject("data");
        if (data == null) {
            return info;
        }
        JSONObject dataContext = data.getJSONObject("context");
        if (dataContext != null) {
            for (String key : dataContext.keySet()) {
                if (!info.containsKey(key)) {
                    info.put(key, dataContext.get(key));
                }
            }
        }
        JSONObject extra = data.getJSONObject("extra");
        if (extra != null && extra.getString("url") != null) {
            lastUrl = extra.getString("url");
        }
        return info;
    }
}
