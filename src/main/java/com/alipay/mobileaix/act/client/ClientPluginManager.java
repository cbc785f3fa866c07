package com.alipay.mobileaix.act.client;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.utils.ContextHolder;

/**
 * Takes server "sync" pushes whose status is "plugin" (client plugin data, not act commands) and
 * passes them to the client's plugin side as the local broadcast ACTION_PLUGIN_DATA (extra "act").
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ClientPluginManager {
    private static final String TAG = "#ACT#ClientPluginManager";
    public static final String ACTION_PLUGIN_DATA = "MA_EM_ACT_PLUGIN_NOTIFY";
    private static final ClientPluginManager INSTANCE = new ClientPluginManager();

    public static ClientPluginManager getInstance() {
        return INSTANCE;
    }

    public void onDataReceived(JSONObject data) {
        if (data == null) {
            return;
        }
        LoggerFactory.getTraceLogger().info(TAG, "onDataReceived:" + data.toJSONString());
        Intent intent = new Intent(ACTION_PLUGIN_DATA);
        intent.putExtra("act", data.toJSONString());
        LocalBroadcastManager.getInstance(ContextHolder.getContext()).sendBroadcast(intent);
    }
}
