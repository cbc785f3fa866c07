// Stand-in for the host's multimedia utilities: service lookup through the micro-application context.
package com.alipay.android.phone.mobilecommon.multimedia.utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class Utils {
    public static <T> T getService(Class<T> type) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(type.getName());
    }
}
