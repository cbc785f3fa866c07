/*
 * Supplies a fresh, ordered map from scene name to interceptor.
 */
package com.alipay.mobileaix.act.common.interceptor;

import com.alibaba.ariver.engine.common.bridge.interceptor.api.BridgeInterceptor;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The JSAPI interceptors ExtHubApiActInterceptor runs, by scene, in this order: ACT, then simulate
 * execute.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ExtHubInterceptorManifest {
    /**
     * Each call builds a new map with new interceptor instances; LinkedHashMap keeps insertion
     * order, so iteration yields act before simulateExecute.
     */
    public static Map<String, BridgeInterceptor> getInterceptorMeta() {
        Map<String, BridgeInterceptor> meta = new LinkedHashMap<>();
        meta.put("act", new ExtHubActInterceptor());
        meta.put("simulateExecute", new ExtHubSEInterceptor());
        return meta;
    }
}
