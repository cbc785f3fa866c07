/*
 * Keeps, on one shared instance, the callback of each ActX script that has been given an id and
 * not yet answered. ActXJsManager injects the script under that id, and the id is later looked up
 * here either to deliver the result or, when injection fails, to drop the entry.
 */
package com.alipay.mobileaix.simulateexcutor.actx;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Pending ActX scripts: the caller's callback by invokeUUID, answered once by the page's postActXResult. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActXJsDataCenter {
    private static final String TAG = "ActXJsDataCenter";
    private static final ActXJsDataCenter INSTANCE = new ActXJsDataCenter();

    /**
     * ConcurrentHashMap lets registration, answer and removal come from different threads; it
     * rejects a null callback in put with a NullPointerException.
     */
    private final Map<String, ActXJsCallback> callbacks = new ConcurrentHashMap<>();

    public static ActXJsDataCenter getInstance() {
        return INSTANCE;
    }

    public String generateAndCacheActionId(String pageUrl, String actionType, ActXJsCallback callback) {
        String actionId = UUID.randomUUID().toString();
        callbacks.put(actionId, callback);
        LoggerFactory.getTraceLogger().info(TAG, actionType + " on " + pageUrl + ": " + actionId);
        return actionId;
    }

    public void callBack(String invokeUUID, boolean success, int code, String errMsg, JSONObject data) {
        // Using remove rather than get makes delivery one-shot, so a second answer with the same
        // id finds nothing and is only logged. The null id is checked first because
        // ConcurrentHashMap.remove(null) throws.
        ActXJsCallback callback = invokeUUID == null ? null : callbacks.remove(invokeUUID);
        if (callback == null) {
            LoggerFactory.getTraceLogger().info(TAG, "no pending ActX call: " + invokeUUID);
            return;
        }
        callback.result(success, code, errMsg, data);
    }

    /** Drops a call that never reached the page. */
    void remove(String invokeUUID) {
        callbacks.remove(invokeUUID);
    }
}
