// Stand-in for the host's launcher agent: holds the Application the host boots with (boot), the host's
// config and scheduler services, and the micro-application context (service registry, top activity).
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.lang.ref.WeakReference;

public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext();
    private Application application;

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    /** Host side: boots the agent on the application, with the host's own config and scheduler services. */
    public static void boot(Application application) {
        INSTANCE.application = application;
        INSTANCE.microApplicationContext.attach(application);
        INSTANCE.microApplicationContext.registerService(ConfigService.class.getName(), new ConfigService());
        INSTANCE.microApplicationContext.registerService(TaskScheduleService.class.getName(), new TaskScheduleService());
    }

    public static Activity getTopActivity() {
        WeakReference<Activity> top = INSTANCE.microApplicationContext.getTopActivity();
        return top == null ? null : top.get();
    }

    public Application getApplicationContext() {
        return application;
    }

    public java.io.File getCacheDir() {
        return application.getCacheDir();
    }

    public Context getBaseContext() {
        return application;
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        return application.getSharedPreferences(name, mode);
    }

    public BundleContext getBundleContext() {
        return new BundleContext(application);
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
