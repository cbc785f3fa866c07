// Stand-in for the host's DexAOP runtime: each *_proxy performs the call it stands for, with no aspect
// around it; the *_newInstance_Created hooks only observe.
package com.alipay.dexaop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alipay.dexaop.stub.android.app.Application_ActivityLifecycleCallbacks_onActivityStopped_stub;
import com.alipay.dexaop.stub.java.lang.Runnable_run__stub;
import com.alipay.dexaop.stub.java.util.concurrent.Callable_call__stub;

import javax.crypto.Cipher;

public class DexAOPEntry {
    public static void java_lang_Runnable_newInstance_Created(Object runnable) {
    }

    public static void juc_Callable_newInstance_Created(Object callable) {
    }

    public static void bg_java_lang_Runnable_run_proxy(Class<?> cls, Runnable_run__stub runnable) {
        runnable.__run_stub();
    }

    public static Object bg_java_util_concurrent_Callable_call_proxy(Class<?> cls, Callable_call__stub callable) throws Exception {
        return callable.__call_stub();
    }

    public static void android_app_Application_ActivityLifecycleCallbacks_onActivityStopped_proxy(Class<?> cls,
            Application_ActivityLifecycleCallbacks_onActivityStopped_stub callbacks, Activity activity) {
        callbacks.__onActivityStopped_stub(activity);
    }

    public static void android_app_Application_registerActivityLifecycleCallbacks_proxy(Context context,
            Application.ActivityLifecycleCallbacks callbacks) {
        ((Application) context).registerActivityLifecycleCallbacks(callbacks);
    }

    public static void android_widget_Toast_show_proxy(Toast toast) {
        toast.show();
    }

    public static byte[] javax_crypto_Cipher_doFinal_proxy(Cipher cipher, byte[] input) throws Exception {
        return cipher.doFinal(input);
    }

    public static void hanlerRemoveCallbacksProxy(Handler handler, Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public static void threadStartProxy(Thread thread) {
        thread.start();
    }
}
