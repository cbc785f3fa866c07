/*
 * Combines the interceptors listed by ExtHubInterceptorManifest and presents them to the bridge as
 * a single BridgeInterceptor. Each phase goes through the registered interceptors in the map's
 * iteration order.
 */
package com.alipay.mobileaix.act.common.interceptor;

import com.alibaba.ariver.engine.common.bridge.interceptor.InterceptRequest;
import com.alibaba.ariver.engine.common.bridge.interceptor.InterceptResponse;
import com.alibaba.ariver.engine.common.bridge.interceptor.api.BridgeInterceptor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * ACT接口及权限拦截器
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ExtHubApiActInterceptor implements BridgeInterceptor {

    private static final String TAG = "ExtHubApiActInterceptor";

    /**
     * Loaded once when the class is initialised and shared by every instance.
     */
    private static final Map<String, BridgeInterceptor> interceptorMap = ExtHubInterceptorManifest.getInterceptorMeta();

    public ExtHubApiActInterceptor() {
    }

    @Override
    public boolean intercepted(InterceptRequest interceptRequest) {
        try {
            // Stops at the first interceptor that claims the request; the ones after it are not
            // asked.
            for (BridgeInterceptor interceptor : interceptorMap.values()) {
                if (interceptor.intercepted(interceptRequest)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // An exception from any interceptor is logged, and the method then returns false.
            LoggerFactory.getTraceLogger().error(TAG, "intercepted： ", e);
        }
        return false;
    }

    @Override
    public InterceptRequest beforeExecute(InterceptRequest interceptRequest) {
        try {
            for (BridgeInterceptor interceptor : interceptorMap.values()) {
                // Each interceptor gets the request returned by the one before it, and a null
                // result is passed on as is.
                interceptRequest = interceptor.beforeExecute(interceptRequest);
                // The first interrupted request ends the chain, so later interceptors never see
                // it.
                if (interceptRequest != null && interceptRequest.isInterrupt()) {
                    return interceptRequest;
                }
            }
        } catch (Exception e) {
            // After an exception, the request from the last successful step is returned.
            LoggerFactory.getTraceLogger().info(TAG, "beforeExecute： " + e);
        }
        return interceptRequest;
    }

    @Override
    public InterceptResponse afterExecuted(InterceptRequest interceptRequest, InterceptResponse interceptResponse) {
        try {
            for (BridgeInterceptor interceptor : interceptorMap.values()) {
                // Unlike beforeExecute, every interceptor processes the response in turn, with no
                // early exit.
                interceptResponse = interceptor.afterExecuted(interceptRequest, interceptResponse);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().info(TAG, "afterExecuted： " + e);
        }
        return interceptResponse;
    }
}
