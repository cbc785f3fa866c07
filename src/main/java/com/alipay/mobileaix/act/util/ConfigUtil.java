/*
 * Reads string settings from the app's configuration service and can parse them as JSON. getConfig
 * picks its source by process type: a lite process reads through SimpleConfigGetter, and any other
 * process looks up ConfigService from the launcher's micro-application context.
 * getConfigJSONObject is built on getConfig. Both methods first let the static patchRedirect
 * answer, and both log failures and return a fallback value instead of throwing.
 */
package com.alipay.mobileaix.act.util;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.base.config.SimpleConfigGetter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ConfigUtil {
    public static String TAG = "#ACT#ConfigUtil";
    // Hot-patch redirect; when set, calls may be served by the patch instead.
    public static ChangeQuickRedirect patchRedirect;

    /**
     * When the patch returns a ConstructorCode, its afterSuper hook runs and the constructor ends
     * early.
     */
    public ConfigUtil() {
        if (patchRedirect != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(patchRedirect, "1");
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
                return;
            }
        }
    }

    /**
     * There are two failure values. If ConfigService is not found, the null reference throws
     * inside the inner try and the result is "". Only a failure in the process check or the
     * service lookup reaches the outer catch and returns null.
     */
    public static String getConfig(String key) {
        if (patchRedirect != null) {
            PatchProxyResult patchProxyResultProxy = PatchProxy.proxy(key, null, patchRedirect, "2", String.class, String.class);
            if (patchProxyResultProxy.isSupported) {
                return (String) patchProxyResultProxy.result;
            }
        }
        try {
            if (LoggerFactory.getProcessInfo().isLiteProcess()) {
                return SimpleConfigGetter.INSTANCE.getConfig(key);
            }
            ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            // Starting at "" means a throwing service call gives an empty string rather than null.
            String config = "";
            try {
                config = configService.getConfig(key);
            } catch (Throwable error) {
                LoggerFactory.getTraceLogger().error(TAG, "get config error", error);
            }
            return config;
        } catch (Throwable error) {
            LoggerFactory.getTraceLogger().error("Util.getConfig", error.toString(), error);
            return null;
        }
    }

    /**
     * A parse error, such as malformed JSON text, logs only the exception message and returns
     * null.
     */
    public static JSONObject getConfigJSONObject(String key) {
        if (patchRedirect != null) {
            PatchProxyResult patchProxyResultProxy = PatchProxy.proxy(key, null, patchRedirect, "3", String.class, JSONObject.class);
            if (patchProxyResultProxy.isSupported) {
                return (JSONObject) patchProxyResultProxy.result;
            }
        }
        try {
            return JSONObject.parseObject(getConfig(key));
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("getConfigJSONObject", e.getMessage());
            return null;
        }
    }
}
