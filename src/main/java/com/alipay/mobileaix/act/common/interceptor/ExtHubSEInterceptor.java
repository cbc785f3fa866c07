/*
 * Applies the base interception rules to the "simulateExecute" scene and only to apps marked
 * off-screen. The framework's intercepted check reloads the scene config into a static field.
 * beforeExecute and afterExecuted then read that same field, so they depend on intercepted having
 * run first for the current request. Failed APIs get a fixed error code and message; success and
 * custom cases pass through unchanged.
 */
package com.alipay.mobileaix.act.common.interceptor;

import com.alibaba.ariver.engine.common.bridge.interceptor.InterceptRequest;
import com.alibaba.ariver.engine.common.bridge.interceptor.InterceptResponse;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 拦截放行模拟执行场景的api
 *
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining",ExportJarName = "unknown",Level = "base-component",Product = "端内容理解")
public class ExtHubSEInterceptor extends ExtHubBaseInterceptor {

    private static final String TAG = "ExtHubSEInterceptor";

    /**
     * Static and shared by every instance, so concurrent requests overwrite each other's config
     * between intercepted and the later callbacks.
     */
    private  static JSONObject mConfig;

    private static final String SCENE = "simulateExecute";

    @Override
    public boolean intercepted(InterceptRequest request) {

        try {
            mConfig = getConfig(SCENE);

            // true restricts matching to off-screen apps.
            return needIntercept(request,mConfig , true);

        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "intercepted： ", e);
        }
        return false;
    }



    @Override
    public InterceptRequest beforeExecute(InterceptRequest request) {
        return interceptRequestApi(mConfig,request,this);

    }

    @Override
    public InterceptResponse afterExecuted(InterceptRequest request, InterceptResponse response) {
        return interceptResponseApi(mConfig,response,this);
    }

    @Override
    public InterceptRequest mockFailInterrupt(InterceptRequest request) {
        // Every API on the "fail" list gets this same code and message.
        request.updateErrorCode(18);
        request.setErrorMsg("simulateExecute common Intercept");
        return request;
    }

    @Override
    public InterceptResponse mockCustomInterrupt(InterceptResponse response){
        return response;
    }


    @Override
    public InterceptRequest mockSuccessInterrupt(InterceptRequest request) {
        return request;
    }

}
