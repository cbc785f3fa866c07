/*
 * When a process binds, onBind hands it a binder from createBinder; each getEMConfig call parses
 * the params string, looks the config up in EdgeMiningManager and sends the reply as a JSON string
 * through the callback, inside the same transaction.
 */
package com.alipay.mobileaix.edgemining.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.EdgeMiningManager;
import com.alipay.mobileaix.edgemining.service.aidl.IEMConfigCallBack;
import com.alipay.mobileaix.edgemining.service.aidl.IEMConfigService;

/** Main-process service that other processes bind to ask a page's DOM mining config. */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class EdgeMiningIPCService extends Service {
    private static final String TAG = "EdgeMiningIPCService";

    /** The binder the service answers with: looks the config up in this (the main) process. */
    public static IBinder createBinder() {
        return new IEMConfigService.Stub() {
            @Override
            public void getEMConfig(String params, IEMConfigCallBack callBack) throws RemoteException {
                JSONObject result = null;
                // Malformed params make parseObject throw; the failure is logged and answered like
                // a missing config.
                try {
                    result = EdgeMiningManager.getInstance().getDomMiningConfig(JSONObject.parseObject(params));
                } catch (Throwable t) {
                    LoggerFactory.getTraceLogger().error(TAG, "getEMConfig failed", t);
                }
                // A null lookup result and a failed one both become {"enabled":false}, so the
                // caller always gets a JSON object.
                if (result == null) {
                    result = new JSONObject();
                    result.put("enabled", false);
                }
                // A null callBack gets no answer, though the lookup still runs.
                if (callBack != null) {
                    callBack.onResult(result.toJSONString());
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder keeps no state, so each bind can get a fresh one.
        return createBinder();
    }
}
