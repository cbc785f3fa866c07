/*
 * Injects a script into the top page without waiting for it: injectJs reports only whether the
 * script could be handed to the web view service, and because no callback is passed, the script's
 * own outcome is never seen.
 */
package com.alipay.mobileaix.simulateexcutor.actx;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobileaix.edgemining.h5Extension.EdgeMiningH5Utils;
import com.alipay.multiplatform.phone.xriver_integration_api.api.WebViewUtilsCompService;

/** Runs a script in the top page's render; false when there is no page or no web view service. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class RenderJsManager {
    private static final String TAG = "RenderJsManager";
    private static final RenderJsManager INSTANCE = new RenderJsManager();

    public static RenderJsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Throwable is caught so that any error from the page lookup or the injection becomes false
     * instead of reaching the caller. True means the script was handed over, not that it ran.
     */
    public boolean injectJs(String jsCode) {
        try {
            Page page = EdgeMiningH5Utils.getTopPage();
            WebViewUtilsCompService service = ComponentService.get(WebViewUtilsCompService.class);
            if (page == null || service == null) {
                LoggerFactory.getTraceLogger().error(TAG, "injectJs: no top page or web view service");
                return false;
            }
            // A null callback means no injection result is awaited.
            service.injectScript(page, jsCode, new JSONArray(), null);
            return true;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "injectJs", e);
            return false;
        }
    }
}
