/*
 * Decides whether a JSAPI bridge call should be intercepted while ACT is running, and logs which
 * app called which API when a call is interrupted. intercepted() is the gate: it returns false
 * whenever ACT is idle, and otherwise caches the calling app id and the "act" scene config.
 * beforeExecute and afterExecuted then pass the cached config and this instance to the base-class
 * helpers. The mock methods either let the request through or mark it as failed, and each one
 * records the app name and API name through EdgeMiningUtil.
 */
package com.alipay.mobileaix.act.common.interceptor;

import com.alibaba.ariver.engine.common.bridge.interceptor.InterceptRequest;
import com.alibaba.ariver.engine.common.bridge.interceptor.InterceptResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.client.ActManager;
import com.alipay.mobileaix.edgemining.EdgeMiningUtil;

/**
 * ACT接口拦截器
 *  1. 拦截ACT运行时的接口调用
 *  2. 接口调用情况统计功能
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ExtHubActInterceptor extends ExtHubBaseInterceptor {

    private static final String TAG = "ExtHubActInterceptor";
    /**
     * mConfig and mAppId are static and are overwritten on every intercepted() call while ACT
     * runs, so the later callbacks use whichever request was checked last.
     */
    private static JSONObject mConfig;
    private static final String SCENE = "act";
    private static String mAppId = "";

    @Override
    public boolean intercepted(InterceptRequest interceptRequest) {
        try {
            //如果ACT未运行，直接跳过所有拦截逻辑
            if (!ActManager.getInstance().isActRunning()) {
                // Returning before the cache is updated leaves mConfig and mAppId as they were
                // from the last call made while ACT was running.
                return false;
            }
            mAppId = getAppId(interceptRequest);
            mConfig = getConfig(SCENE);
            // The base needIntercept decides against the "act" scene config; any exception during
            // the check makes this return false, so the call is not intercepted.
            return needIntercept(interceptRequest, getConfig(SCENE), true);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "intercepted： ", e);
            return false;
        }
    }

    @Override
    public InterceptRequest beforeExecute(InterceptRequest interceptRequest) {
        // Depends on intercepted() having run first, because mConfig is only set there.
        return interceptRequestApi(mConfig, interceptRequest, this);
    }

    @Override
    public InterceptResponse afterExecuted(InterceptRequest interceptRequest, InterceptResponse interceptResponse) {
        return interceptResponseApi(mConfig, interceptResponse, this);
    }

    @Override
    public InterceptRequest mockSuccessInterrupt(InterceptRequest interceptRequest) {
        logApiName(mAppId, interceptRequest.getName());
        LoggerFactory.getTraceLogger().info(TAG, "act common interrupt,beforeExecute:" + interceptRequest.getName() + ":" + interceptRequest.isInterrupt() + ",result success");
        return interceptRequest;
    }

    @Override
    public InterceptRequest mockFailInterrupt(InterceptRequest interceptRequest) {
        // Error code 18 and the "act common Intercept" message mark the call as refused by ACT,
        // not as a normal API error.
        interceptRequest.updateErrorCode(18);
        interceptRequest.setErrorMsg("act common Intercept");
        logApiName(mAppId, interceptRequest.getName());
        LoggerFactory.getTraceLogger().info(TAG, "act common interrupt,beforeExecute:" + interceptRequest.getName() + ":" + interceptRequest.isInterrupt() + ",result fail");
        return interceptRequest;
    }

    @Override
    public InterceptResponse mockCustomInterrupt(InterceptResponse interceptResponse) {
        // Custom interrupts only record the API name; the response is returned unchanged.
        logApiName(mAppId, interceptResponse.getName());
        return interceptResponse;
    }

    /**
     * 记录调用的API名称
     *
     * @param appId   调用方小程序的appId
     * @param apiName 被调用的API名称
     */
    private void logApiName(String appId, String apiName) {
        try {
            // Stays an empty string when no AppModel or AppInfoModel is found for the app id, so
            // the API is still logged with a blank app name.
            String appName = "";
            RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
            AppModel appModel = appInfoManager.getAppModel(AppInfoQuery.make(appId));
            if (appModel != null) {
                AppInfoModel appInfoModel = appModel.getAppInfoModel();
                if (appInfoModel != null) {
                    appName = appInfoModel.getName();
                }
            }
            EdgeMiningUtil.logActInterceptApi(appId, appName, apiName);
        } catch (Exception e) {
            // Lookup or logging failures are only written to the trace log and never reach the
            // bridge call.
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }
}
