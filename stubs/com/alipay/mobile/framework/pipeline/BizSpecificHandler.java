// Stand-in for the host's business handler: a plain Handler on the given looper.
package com.alipay.mobile.framework.pipeline;

import android.os.Handler;
import android.os.Looper;

public class BizSpecificHandler extends Handler {
    public BizSpecificHandler(Looper looper) {
        super(looper);
    }
}
