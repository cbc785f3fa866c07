// Stand-in for the host's context holder: the application context the host booted with.
package com.alipay.mobile.quinox.utils;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class ContextHolder {
    public static Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
