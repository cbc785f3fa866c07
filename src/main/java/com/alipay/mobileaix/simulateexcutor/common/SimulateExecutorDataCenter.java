package com.alipay.mobileaix.simulateexcutor.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobileaix.simulateexcutor.callback.SimulateExecutorCallBack;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The simulate executor's state: the registered page web views by page token, and the pending actions
 * by action id (the invokeUUID the page script reports back with).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class SimulateExecutorDataCenter {
    private static final String TAG = "SimulateExecutorDataCenter";
    private static final SimulateExecutorDataCenter INSTANCE = new SimulateExecutorDataCenter();

    private final ConcurrentHashMap<String, WeakReference<APWebView>> webViewCache = new ConcurrentHashMap<>();
    private final Map<String, SimulateExecutorCallBack> actions = new ConcurrentHashMap<>();

    public static SimulateExecutorDataCenter getInstance() {
        return INSTANCE;
    }

    /** Registers a page's web view under its token; refuses an empty token or anything but a web view. */
    public boolean registerView(String viewId, Object view) {
        if (TextUtils.isEmpty(viewId) || !(view instanceof APWebView)) {
            LoggerFactory.getTraceLogger().info(TAG, "registerView refused: " + viewId);
            return false;
        }
        webViewCache.put(viewId, new WeakReference<>((APWebView) view));
        return true;
    }

    public void clearRegisteredViews() {
        webViewCache.clear();
    }

    public ConcurrentHashMap<String, WeakReference<APWebView>> getWebViewCache() {
        return webViewCache;
    }

    /** Caches the callback of a new action and returns its id. */
    public String generateAndCacheActionId(String bizId, String pageId, String actionType, SimulateExecutorCallBack callBack) {
        String actionId = UUID.randomUUID().toString();
        if (callBack != null) {
            actions.put(actionId, callBack);
        }
        LoggerFactory.getTraceLogger().info(TAG, "action " + actionType + " of " + bizId + " on " + pageId + ": " + actionId);
        return actionId;
    }

    /** Delivers the page's result of an action to its cached callback, once. */
    public boolean callBack(String actionId, boolean success, int errCode, String errMsg, JSONObject context) {
        SimulateExecutorCallBack action = actionId == null ? null : actions.remove(actionId);
        if (action == null) {
            LoggerFactory.getTraceLogger().info(TAG, "no pending action: " + actionId);
            return false;
        }
        action.result(success, errCode, errMsg, context);
        return true;
    }
}
