/*
 * Singleton that forwards host signals as ActError values to at most one ExceptionCallBack.
 * registerEventReceiver replaces that callback and, once per registration cycle, hooks an Activity
 * lifecycle watcher onto the application; unRegister drops both. onUepEvent maps app-background
 * events to ONBACKGROUND, and exits of pages listed in ActManager's cached config to QUITASSIT.
 * onEdgeError passes any non-null error through, and all delivery goes through deliver.
 */
package com.alipay.mobileaix.act.client;

import android.app.Application;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobileaix.act.common.ActConstant;
import com.alipay.mobileaix.act.common.bean.ActError;
import com.alipay.mobileaix.act.common.callback.ExceptionCallBack;
import com.alipay.mobileaix.act.common.config.EdgeMiningActConfig;

import java.util.List;

/**
 * Turns host events into errors of the running act: the app going to background (ONBACKGROUND),
 * the user leaving the assistant page (QUITASSIT) and edge errors. One receiver (the ActManager of
 * the running act) is held between registerEventReceiver and unRegister; while it is held, the
 * Activity watcher is registered on the application.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class ActEventCenter {
    private static final String TAG = "#ACT#ActEventCenter";
    private static final ActEventCenter INSTANCE = new ActEventCenter();

    /**
     * Volatile because onUepEvent and deliver read it without the lock that registerEventReceiver
     * and unRegister hold.
     */
    private volatile ExceptionCallBack receiver;
    private Application.ActivityLifecycleCallbacks activityWatcher;
    private Application application;

    public static ActEventCenter getInstance() {
        return INSTANCE;
    }

    /**
     * A second call swaps the callback but keeps the watcher already registered. If the
     * application context is null, no watcher is made and the next call tries again.
     */
    public synchronized void registerEventReceiver(ExceptionCallBack exceptionCallBack) {
        LoggerFactory.getTraceLogger().info(TAG, "registerEventReceiver");
        receiver = exceptionCallBack;
        if (activityWatcher == null) {
            application = LauncherApplicationAgent.getInstance().getApplicationContext();
            if (application != null) {
                activityWatcher = new ActEventCenter$1(this);
                application.registerActivityLifecycleCallbacks(activityWatcher);
            }
        }
    }

    public synchronized void unRegister() {
        LoggerFactory.getTraceLogger().info(TAG, "unRegister");
        receiver = null;
        // The watcher reference is cleared even when there was no application to unregister from,
        // so the next registration starts fresh.
        if (activityWatcher != null && application != null) {
            application.unregisterActivityLifecycleCallbacks(activityWatcher);
        }
        activityWatcher = null;
    }

    public void onUepEvent(UEPEvent uepEvent) {
        if (uepEvent == null || receiver == null) {
            return;
        }
        LoggerFactory.getTraceLogger().info(TAG, "onUepEvent:" + uepEvent.getType() + "," + uepEvent.getPageName());
        // An app-background event yields ONBACKGROUND. Any type other than app background or page
        // exit is ignored.
        if (UEPEvent.TYPE_APP_BACKGROUND.equals(uepEvent.getType())) {
            deliver(ActConstant.ONBACKGROUND);
        } else if (UEPEvent.TYPE_PAGE_EXIT.equals(uepEvent.getType())) {
            // A page exit counts only when a cached config exists and its assistant list contains
            // the exited page's name; with no config, the exit is ignored.
            EdgeMiningActConfig config = ActManager.getInstance().getCachedActConfig();
            List assistanctActivitys = config == null ? null : config.getAssistanctActivitys();
            if (assistanctActivitys != null && assistanctActivitys.contains(uepEvent.getPageName())) {
                deliver(ActConstant.QUITASSIT);
            }
        }
    }

    public void onEdgeError(ActError actError) {
        if (actError != null) {
            deliver(actError);
        }
    }

    private void deliver(ActError actError) {
        // Read once into a local, so an unRegister between the null check and the call cannot
        // leave a null to invoke.
        ExceptionCallBack callBack = receiver;
        if (callBack != null) {
            callBack.onException(actError);
        }
    }
}
