package com.alipay.mobileaix.simulateexcutor.client;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.simulateexcutor.callback.DataReceiverCallback;

/**
 * Holds the callback of the pending DOM collection and hands it the page data that answers it, once:
 * only while the collection is still pending (DomSimulateExecutor.mCallback set, i.e. no timeout or
 * failure yet), under DomSimulateExecutor.CollectLock.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class DomSimulateExecutorCPServiceImpl implements DomSimulateExecutorCPService {
    private static final String TAG = "DomSimulateExecutorCPServiceImpl";
    private DataReceiverCallback callback;

    @Override
    public void setCallback(DataReceiverCallback callback) {
        synchronized (DomSimulateExecutor.CollectLock) {
            this.callback = callback;
        }
    }

    @Override
    public void onDataReceived(JSONObject pageData) {
        synchronized (DomSimulateExecutor.CollectLock) {
            DataReceiverCallback pending = callback;
            if (pending == null || DomSimulateExecutor.mCallback == null) {
                LoggerFactory.getTraceLogger().info(TAG, "no pending DOM collection");
                return;
            }
            DomSimulateExecutor.mCallback = null;
            callback = null;
            pending.onDataReceived(pageData);
        }
    }
}
