// Stand-in for the host's device-id helper: the device id is the Android id of the device.
package com.alipay.mobile.common.logging.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {
    public static String getUtdid(Context context) {
        return context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
