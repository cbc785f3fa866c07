/*
 * Handles one received broadcast Intent: it reads the extras, parses the "act" JSON string and
 * routes the result by "notificationName" to the plugin manager or to the owning data center's
 * callback. The receiver and intent are captured at construction and only read in run. Every
 * failure is caught and logged, so nothing escapes to the thread running it.
 */
package com.alipay.mobileaix.act.client;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.act.common.bean.ActEdgeResponse;

@MpaasClassInfo(ExportJarName = "unknown", BundleName = "android-phone-wallet-mobileaixedgemining", Level = "base-component", Product = "端内容理解")
public class ActDataCenter$ActDataReceiver$1 implements Runnable {
    final ActDataCenter.ActDataReceiver receiver;
    final Intent intent;

    public ActDataCenter$ActDataReceiver$1(ActDataCenter.ActDataReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            Bundle extras = this.intent.getExtras();
            // A broadcast without extras is dropped without any log line.
            if (extras == null) {
                return;
            }
            LoggerFactory.getTraceLogger().info("#ACT#ActDataCenter", "onReceive act datas:" + this.intent.getExtras().toString());
            String act = extras.getString("act");
            String notificationName = extras.getString("notificationName");
            // Both keys must be present and non-empty; otherwise the broadcast is logged as
            // invalid and ignored.
            if (TextUtils.isEmpty(notificationName) || TextUtils.isEmpty(act)) {
                LoggerFactory.getTraceLogger().error("#ACT#ActDataCenter", "broadcast data invalid:");
            } else if ("sync".equalsIgnoreCase(notificationName)) {
                JSONObject serverResponse = JSONObject.parseObject(act);
                if (serverResponse == null) {
                    LoggerFactory.getTraceLogger().error("#ACT#ActDataCenter", "parse serverResponse failed");
                } else if (serverResponse.containsKey("status") && serverResponse.getString("status").equals("plugin")) {
                    ClientPluginManager.getInstance().onDataReceived(serverResponse);
                } else {
                    this.receiver.actDataCenter.dataCallBack.onServerDataReceived(serverResponse);
                }
            } else {
                // Any other notification name is treated as an edge response and bound directly to
                // ActEdgeResponse.
                ActEdgeResponse actEdgeResponse = JSONObject.parseObject(act, ActEdgeResponse.class);
                if (actEdgeResponse == null) {
                    LoggerFactory.getTraceLogger().error("#ACT#ActDataCenter", "parse edgeResponse failed");
                } else {
                    this.receiver.actDataCenter.dataCallBack.onEdgeDataReceived(actEdgeResponse);
                }
            }
        } catch (Throwable t) {
            // Catches JSON parse errors and any exception thrown by the callbacks alike.
            LoggerFactory.getTraceLogger().error("#ACT#ActDataCenter", "parse broadcast data failed:", t);
        }
    }
}
