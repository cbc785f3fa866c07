// Stand-in for the host's micro-application context: a real map of services by interface name, and the
// top Activity tracked through the application's lifecycle callbacks.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {
    private final Map<String, Object> services = new ConcurrentHashMap<String, Object>();
    private volatile WeakReference<Activity> topActivity;

    void attach(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<Activity>(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<Activity>(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                if (topActivity != null && topActivity.get() == activity) {
                    topActivity = null;
                }
            }
        });
    }

    /** Host side: registers a service under its interface name. */
    public void registerService(String interfaceName, Object service) {
        services.put(interfaceName, service);
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String interfaceName) {
        return (T) services.get(interfaceName);
    }

    public WeakReference<Activity> getTopActivity() {
        return topActivity;
    }

    private final java.util.List<Object[]> appCalls = new java.util.concurrent.CopyOnWriteArrayList<Object[]>();

    /** Starts (records) an app: {"startApp", sourceAppId, targetAppId, params}. */
    public void startApp(String sourceAppId, String targetAppId, Bundle params) {
        appCalls.add(new Object[]{"startApp", sourceAppId, targetAppId, params});
    }

    /** Finishes (records) an app: {"finishApp", sourceAppId, targetAppId, params}. */
    public void finishApp(String sourceAppId, String targetAppId, Bundle params) {
        appCalls.add(new Object[]{"finishApp", sourceAppId, targetAppId, params});
    }

    /** Host side: the app starts and finishes asked for, in order. */
    public java.util.List<Object[]> getAppCalls() {
        return appCalls;
    }
}
