package com.alipay.mobileaix.edgemining;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobileaix.edgemining.config.EdgeMiningConig;

/**
 * Receives the DOM data pages post as a broadcast (extras data, context, fromLiteProcess; lite
 * processes send it to the main process) and hands each Intent, off the main thread, to
 * EdgeMiningDataCenter$1. The isNewAppxChannel flags are set once a kind of page posts through the
 * postEdgeMining JSAPI, whose data then no longer comes this way too.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class EdgeMiningDataCenter extends BroadcastReceiver {
    private static final String TAG = "Active_MiningEdgeMiningDataCenter";
    public static final String ACTION_DOM_DATA = "com.alipay.mobileaix.edgemining.ACTION_DOM_DATA";
    private static final EdgeMiningDataCenter INSTANCE = new EdgeMiningDataCenter();

    public static volatile boolean isNewAppxChannelForH5 = false;
    public static volatile boolean isNewAppxChannelForTiny = false;

    private Context registeredContext;

    public static EdgeMiningDataCenter getInstance() {
        return INSTANCE;
    }

    /** Registers the receiver on the application, once, when mining is enabled. */
    public synchronized void registerDataReceiver(EdgeMiningConig config) {
        if (config == null || !config.isEnabled()) {
            return;
        }
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (context == null || context == registeredContext) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION_DOM_DATA);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registeredContext = context;
        LoggerFactory.getTraceLogger().info(TAG, "registerDataReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_DOM_DATA.equals(intent.getAction())) {
            return;
        }
        ((TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(TaskScheduleService.class.getName()))
                .acquireExecutor(TaskScheduleService.ScheduleType.NORMAL)
                .execute(new EdgeMiningDataCenter$1(this, intent));
    }
}
