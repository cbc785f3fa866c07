/*
 * Bridges the local broadcast channel to a single DataCallBack. registerDataReceiver stores the
 * callback and, on its first call only, registers one ActDataReceiver for ACTION_ACT_DATA on the
 * app-wide LocalBroadcastManager. Each received intent is handed, together with the receiver, to a
 * task on the host's NORMAL executor, so the broadcast's delivery thread returns at once. The
 * receiver keeps a reference to this centre rather than to a callback.
 */
package com.alipay.mobileaix.act.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobileaix.act.common.callback.DataCallBack;

/**
 * Takes ACT data broadcasts (extras "act": a JSON string, "notificationName": "sync" for server
 * commands, anything else for edge answers) and hands them, off the main thread, to the data
 * callback (ActManager).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActDataCenter {
    private static final String TAG = "#ACT#ActDataCenter";
    /** Local broadcast that carries server and edge data to the act. */
    public static final String ACTION_ACT_DATA = "MA_EM_ACT_DATA_NOTIFY";

    /**
     * Replaced on every registerDataReceiver call, while the registered receiver stays the same.
     */
    DataCallBack dataCallBack;
    private ActDataReceiver receiver;

    /**
     * Synchronized so two first calls cannot both create and register a receiver. Later calls only
     * swap the callback, and this class has no unregister, so the receiver stays for the process.
     */
    public synchronized void registerDataReceiver(DataCallBack callBack) {
        dataCallBack = callBack;
        if (receiver == null) {
            receiver = new ActDataReceiver(this);
            LocalBroadcastManager.getInstance(ContextHolder.getContext())
                .registerReceiver(receiver, new IntentFilter(ACTION_ACT_DATA));
            LoggerFactory.getTraceLogger().info(TAG, "registerDataReceiver");
        }
    }

    @MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
    public static class ActDataReceiver extends BroadcastReceiver {
        final ActDataCenter actDataCenter;

        ActDataReceiver(ActDataCenter actDataCenter) {
            this.actDataCenter = actDataCenter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is dropped before any executor lookup.
            if (intent == null) {
                return;
            }
            // LocalBroadcastManager delivers on the main looper, so the work moves from there onto
            // the host's NORMAL pool.
            TaskScheduleService taskScheduleService = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(TaskScheduleService.class.getName());
            taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL)
                .execute(new ActDataCenter$ActDataReceiver$1(this, intent));
        }
    }
}
