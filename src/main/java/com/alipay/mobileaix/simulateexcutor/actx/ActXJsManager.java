/*
 * Runs an ActX op's script on the top page by wrapping its body in a function that is called with
 * the action id as a JSON string and the params object. The page can then reply with that id.
 * injectJsScript expects an id already cached through ActXJsDataCenter.generateAndCacheActionId.
 * On any failure, fail() removes that pending entry and answers the SimulateExecutorCallBack
 * directly, so a failed injection does not stay pending.
 */
package com.alipay.mobileaix.simulateexcutor.actx;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.component.ComponentService;
import com.alipay.mobileaix.act.common.ActConstant;
import com.alipay.mobileaix.act.common.nativeExtension.ActPageExtension;
import com.alipay.mobileaix.simulateexcutor.callback.SimulateExecutorCallBack;
import com.alipay.multiplatform.phone.xriver_integration_api.api.WebViewUtilsCompService;

/**
 * Injects an ActX op's script into the top page, wrapped so that it runs with invokeUUID and params in
 * scope; the script answers through the JSAPI postActXResult with that invokeUUID. A script that can't be
 * injected is answered here, on the caller's callback, and its pending call dropped.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActXJsManager {
    private static final String TAG = "ActXJsManager";
    private static final ActXJsManager INSTANCE = new ActXJsManager();

    public static ActXJsManager getInstance() {
        return INSTANCE;
    }

    public void injectJsScript(final String actionId, ActXJsParam param, final SimulateExecutorCallBack callBack) {
        Page page = ActPageExtension.getTopPage();
        WebViewUtilsCompService service = ComponentService.get(WebViewUtilsCompService.class);
        // All three preconditions are checked before the script is built, and the message names
        // only the first one that is missing, in the order page, service, script.
        if (page == null || service == null || TextUtils.isEmpty(param.getScript())) {
            fail(actionId, callBack, "ActX inject failed: " + (page == null ? "no top page" : service == null ? "no web view service" : "empty script"));
            return;
        }
        // Missing params become {} so that the wrapper's second argument is always an object
        // literal and never the text null.
        JSONObject params = param.getParams() != null ? param.getParams() : new JSONObject();
        // JSON.toJSONString quotes and escapes the id so that it lands as a JS string literal. For
        // example, id abc with params {"k":1} ends in })("abc", {"k":1});
        String js = "(function(invokeUUID, params){\n" + param.getScript() + "\n})(" + JSON.toJSONString(actionId) + ", "
                + params.toJSONString() + ");";
        LoggerFactory.getTraceLogger().info(TAG, "inject ActX op " + param.getName() + ": " + actionId);
        // The adapter handles only injection failures; success here means only that the script was
        // injected, and the op's own result comes later from the page.
        service.injectScript(page, js, new JSONArray(), new WebViewUtilsCompService.ActSimulateExecutorCallbackAdapter() {
            @Override
            public void onResult(boolean success, String msg) {
                if (!success) {
                    fail(actionId, callBack, "ActX inject failed: " + msg);
                }
            }
        });
    }

    private void fail(String actionId, SimulateExecutorCallBack callBack, String msg) {
        LoggerFactory.getTraceLogger().error(TAG, msg);
        ActXJsDataCenter.getInstance().remove(actionId);
        // ActConstant codes are strings, so the code is parsed into the int the callback takes,
        // and no data is passed on failure.
        callBack.result(false, Integer.parseInt(ActConstant.UNKNOWN_FAILED.getCode()), msg, null);
    }
}
