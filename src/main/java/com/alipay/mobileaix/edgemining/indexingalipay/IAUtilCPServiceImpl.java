/*
 * Implements IAUtilCPService by passing each call straight to static members of IAUtil, including
 * the static appId field, so every instance reads and writes the same IAUtil state. Each method
 * first checks changeQuickRedirect. When it is set and PatchProxy reports the call as supported,
 * the proxied result replaces the forwarding body; for void methods, nothing else runs.
 */
package com.alipay.mobileaix.edgemining.indexingalipay;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class IAUtilCPServiceImpl implements IAUtilCPService {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * When a patch supplies a ConstructorCode, afterSuper runs and the constructor returns early;
     * the body has nothing else to skip.
     */
    public IAUtilCPServiceImpl() {
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    /**
     * Writes the static IAUtil.appId, so a value set through one instance is what getAppId returns
     * on every instance afterwards.
     */
    public void setAppId(String appId) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(appId, this, changeQuickRedirect, "6", String.class, Void.TYPE).isSupported) {
            IAUtil.appId = appId;
        }
    }

    public String getAppId() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "5", String.class);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
        }
        return IAUtil.appId;
    }

    public JSONObject format(JSONObject jData, JSONObject paras) {
        if (changeQuickRedirect != null) {
            // arguments first, then their types, then the return type
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jData, paras, JSONObject.class, JSONObject.class, JSONObject.class}, this, changeQuickRedirect, "3");
            if (proxy.isSupported) {
                return (JSONObject) proxy.result;
            }
        }
        return IAUtil.format(jData, paras);
    }

    /**
     * Returns exactly what IAUtil.cachedNativeData gives for input; no null handling or copying
     * happens at this layer.
     */
    public JSONObject cachedNativeData(JSONObject input) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(input, this, changeQuickRedirect, "1", JSONObject.class, JSONObject.class);
            if (proxy.isSupported) {
                return (JSONObject) proxy.result;
            }
        }
        return IAUtil.cachedNativeData(input);
    }

    public void clearNativeMiningDataCache() {
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "2", Void.TYPE).isSupported) {
            IAUtil.clearNativeMiningDataCache();
        }
    }

    public void formatInfo(JSONObject jData) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(jData, this, changeQuickRedirect, "4", JSONObject.class, Void.TYPE).isSupported) {
            IAUtil.formatInfo(jData);
        }
    }
}
