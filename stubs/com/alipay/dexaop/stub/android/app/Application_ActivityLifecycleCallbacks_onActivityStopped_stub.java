// Stand-in for the host's DexAOP runtime: the un-proxied onActivityStopped of a lifecycle callback.
package com.alipay.dexaop.stub.android.app;

import android.app.Activity;

public interface Application_ActivityLifecycleCallbacks_onActivityStopped_stub {
    void __onActivityStopped_stub(Activity activity);
}
