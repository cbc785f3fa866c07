// Stand-in for the host's toast widget: makes a plain android Toast with the text and duration.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.widget.Toast;

public class AUToast {
    public static Toast makeToast(Context context, int iconType, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
