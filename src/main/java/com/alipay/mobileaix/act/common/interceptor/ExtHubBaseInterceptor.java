/*
 * Supplies the shared static helpers for bridge interceptors that pick out certain API calls and
 * short-circuit or rewrite them from a per-scene JSON config. A subclass first fetches the config
 * with getConfig and calls needIntercept to decide whether to take a request. It then passes the
 * same config to interceptRequestApi before execution and to interceptResponseApi after it. The
 * config's "success" and "fail" arrays list API names to stop with a mocked outcome, and "custom"
 * maps API names to replacement response content. The subclass's IApiInterrupter callbacks make
 * the final changes.
 */
package com.alipay.mobileaix.act.common.interceptor;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.common.bridge.interceptor.InterceptRequest;
import com.alibaba.ariver.engine.common.bridge.interceptor.InterceptResponse;
import com.alibaba.ariver.engine.common.bridge.interceptor.api.BridgeInterceptor;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.client.ActManager;
import com.alipay.mobileaix.act.common.config.EdgeMiningActConfig;
import com.alipay.mobileaix.edgemining.h5Extension.EdgeMiningH5Utils;
import com.alipay.mobileaix.simulateexcutor.MAEMSimulateManager;
import com.alipay.mobileaix.simulateexcutor.common.config.SimulateConfig;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining",ExportJarName = "unknown",Level = "base-component",Product = "端内容理解")
public abstract class ExtHubBaseInterceptor implements BridgeInterceptor, IApiInterrupter {

    private static final String TAG = "ExtHubBaseInterceptor";

    //判断请求的api是否是拦截api
    protected static boolean needIntercept(InterceptRequest request, JSONObject config, boolean isSE) {

        if (null == config) {
            return false;
        }

        try {

            boolean pass = false;

            // Each section is optional; a missing key leaves it null and it simply cannot match.
            JSONArray success = config.containsKey("success") ? config.getJSONArray("success") : null;
            JSONArray fail = config.containsKey("fail") ? config.getJSONArray("fail") : null;
            JSONObject custom = config.containsKey("custom") ? config.getJSONObject("custom") : null;

            String apiName = request.getName();
            if ((success != null && success.contains(apiName)) || (fail != null && fail.contains(apiName)) || (custom != null && custom.containsKey(apiName))) {
                // Called again for the log below; it reads the current app state each time.
                if (isOffScreen(request) == isSE) {
                    pass = true;
                    LoggerFactory.getTraceLogger().error(TAG, "apiName" + apiName + "isOffScreen: " + isOffScreen(request));
                }
            }
            return pass;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "beforeExecute", e);
        }
        return false;

    }

    //处理请求api
    protected static InterceptRequest interceptRequestApi(JSONObject config, InterceptRequest request, IApiInterrupter interrupter) {
        try {

            String requestApiName = request.getName();

            // "success" is checked before "fail", so a name listed in both is treated as a
            // success. Only the success branch sets the success-callback flag.
            if (null != config && config.containsKey("success") && config.getJSONArray("success") != null && config.getJSONArray("success").contains(requestApiName)) {
                request.updateInterrupt(true);
                request.setSuccessCallback(true);
                request = interrupter.mockSuccessInterrupt(request);
            } else if (null != config && config.containsKey("fail") && config.getJSONArray("fail") != null && config.getJSONArray("fail").contains(requestApiName)) {
                request.updateInterrupt(true);
                request = interrupter.mockFailInterrupt(request);
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "interceptRequestApi", t);
        }
        return request;
    }

    //处理响应api
    protected static InterceptResponse interceptResponseApi(JSONObject config, InterceptResponse response, IApiInterrupter interrupter) {
        // Starts as the original response, so a non-custom API or a failure below returns it
        // unchanged.
        InterceptResponse tempResponse = response;
        try {
            String responseApiName = response.getName();

            if(null != config && config.containsKey("custom") && config.getJSONObject("custom")!= null && config.getJSONObject("custom").containsKey(responseApiName)){
                JSONObject customApiObject = config.getJSONObject("custom").getJSONObject(responseApiName);
                // Builds a copy of the response whose content is the configured object for this
                // API, then gives the subclass a last chance to adjust it.
                tempResponse = InterceptResponse.Builder.create()
                        .copy(response)
                        .setContent(customApiObject)
                        .build();
                tempResponse = interrupter.mockCustomInterrupt(tempResponse);
                LoggerFactory.getTraceLogger().error(TAG, "tempResponse: "+tempResponse.toString());
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "interceptRequestApi", t);
        }
        return tempResponse;
    }
    //判断屏幕状态
    private static boolean isOffScreen(InterceptRequest request){
        try {
            App app;
            Page page = request.getCaller().getPage();
            if(page != null){
                app = page.getApp();
            }else {
                //获取当前顶部页面的app
                app  = EdgeMiningH5Utils.getTopPage().getApp();
            }

            if (app != null && TextUtils.equals("offScreen", app.getStringValue("offScreenStatus"))){
                return true;
            }
        }catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "interceptRequestApi", t);
        }
        return false;
    }

    //获取当前场景config
    protected static JSONObject getConfig(String scene) {

        try {
            JSONObject config;
            // A null scene makes the switch throw, and the catch turns that into a null config.
            switch (scene) {
                case "act":
                    EdgeMiningActConfig actConfig = ActManager.getInstance().getCachedActConfig();
                    if (null != actConfig) {
                        config = actConfig.getInterceptApis();
                    }
                    else {
                        config = null;
                    }

                    break;
                case "simulateExecute":
                    SimulateConfig simulateConfig = MAEMSimulateManager.getInstance().getSimulateConfig();
                    if(null != simulateConfig){
                        config = simulateConfig.getInterceptApis();
                    }else{
                        config = null;
                    }
                    break;
                // Unknown scenes get an empty object rather than null; needIntercept then finds no
                // lists and matches nothing.
                default:
                    config = new JSONObject();
                    break;
            }
            return config;

        } catch (Exception e) {
            return null;
        }
    }

    //获取appId
    protected static String getAppId(InterceptRequest request){
        String appId = request.getCaller().getAppId();

        if (TextUtils.isEmpty(appId)){
            App app = EdgeMiningH5Utils.getTopApp();
            if (app != null){
                appId = app.getAppId();
            }
        }

        LoggerFactory.getTraceLogger().info(TAG,"appId" + appId);

        return appId;
    }

}
