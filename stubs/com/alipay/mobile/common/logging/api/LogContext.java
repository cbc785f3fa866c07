// Stand-in for the host's log context: the ids and storage params the host (example, test) sets,
// and a record of flush/upload requests.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogContext {
    public final Map<String, String> storageParams = new ConcurrentHashMap<String, String>();
    public String sessionId = "";
    public String productId = "";
    public String productVersion = "";
    public String deviceId = "";

    public String getStorageParam(String key) {
        return storageParams.get(key);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void flush(String logCategory, boolean sync) {
        Log.i("LogContext", "flush " + logCategory + " sync=" + sync);
    }

    public void uploadAfterSync(String logCategory) {
        Log.i("LogContext", "uploadAfterSync " + logCategory);
    }
}
