/*
 * Process-wide static state, guarded by the class lock, joins the three entry points: service is
 * the connected proxy, binding keeps only one bindService call in flight, and pending holds
 * requests made before the connection. A request goes out at once through send when service is
 * set; otherwise it waits in pending, which onServiceConnected drains through send, or which a
 * failed bind drains by answering DISABLED. Remote failures and failures inside the caller's
 * callback are caught and logged, so nothing is thrown back to the caller.
 */
package com.alipay.mobileaix.edgemining.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobileaix.edgemining.service.aidl.IEMConfigCallBack;
import com.alipay.mobileaix.edgemining.service.aidl.IEMConfigService;

import java.util.ArrayList;
import java.util.List;

/**
 * Other processes' way to the main process's config (EdgeMiningIPCService): binds it (early through
 * preBindIpcService), queues requests until it is connected, and wraps each callback in a Binder of
 * its own so that the answer can come back (the page side's callback gives no Binder).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public class EdgeMiningIPCHelper {
    private static final String TAG = "EdgeMiningIPCHelper";
    /**
     * Sent when the config can't be fetched; it has the same shape as the fallback
     * EdgeMiningIPCService builds.
     */
    private static final String DISABLED = "{\"enabled\":false}";

    /**
     * Null until connected and again after a disconnect.
     */
    private static IEMConfigService service;
    /**
     * True from the start of bindService until the service connects, disconnects or the bind
     * fails, so concurrent calls don't bind twice.
     */
    private static boolean binding;
    /**
     * Each entry is {paramJson as String, IEMConfigCallBack}, read back by position in the drain
     * loops.
     */
    private static final List<Object[]> pending = new ArrayList<Object[]>();

    private static final ServiceConnection CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<Object[]> requests;
            // Copy and clear inside the lock, then send outside it, so remote calls never hold the
            // lock; requests arriving after this point see service set and skip the queue.
            synchronized (EdgeMiningIPCHelper.class) {
                service = IEMConfigService.Stub.asInterface(binder);
                binding = false;
                requests = new ArrayList<Object[]>(pending);
                pending.clear();
            }
            LoggerFactory.getTraceLogger().info(TAG, "onServiceConnected:" + (service != null));
            for (Object[] request : requests) {
                send((String) request[0], (IEMConfigCallBack) request[1]);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (EdgeMiningIPCHelper.class) {
                // Later requests queue and rebind; entries already in pending stay where they are.
                service = null;
                binding = false;
            }
        }
    };

    public static void preBindIpcService(Context context) {
        bind(context);
    }

    /** Answers callBack exactly once with the main process's config for paramJson, or a disabled one. */
    public static void getEMConfigByIpcService(Context context, String paramJson, IEMConfigCallBack callBack) {
        boolean now;
        // The check and the add happen under one lock, so a connection landing in between can't
        // miss this request: onServiceConnected takes the same lock before it drains.
        synchronized (EdgeMiningIPCHelper.class) {
            now = service != null;
            if (!now) {
                pending.add(new Object[]{paramJson, callBack});
            }
        }
        if (now) {
            send(paramJson, callBack);
        } else if (!bind(context)) {
            List<Object[]> requests;
            synchronized (EdgeMiningIPCHelper.class) {
                requests = new ArrayList<Object[]>(pending);
                pending.clear();
            }
            for (Object[] request : requests) {
                answer((IEMConfigCallBack) request[1], DISABLED);
            }
        }
    }

    private static boolean bind(Context context) {
        synchronized (EdgeMiningIPCHelper.class) {
            // True here means the request will be served on connect, not that this call started a
            // bind.
            if (service != null || binding) {
                return true;
            }
            binding = true;
        }
        try {
            // Binding through the application context keeps the connection from being tied to a
            // short-lived component context.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            boolean bound = app.bindService(new Intent(app, EdgeMiningIPCService.class), CONNECTION, Context.BIND_AUTO_CREATE);
            // When bindService returns false, no connection callback will come, so the flag is
            // reset; otherwise every later request would queue with nothing left to drain it.
            if (!bound) {
                synchronized (EdgeMiningIPCHelper.class) {
                    binding = false;
                }
            }
            return bound;
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "bindService failed", t);
            synchronized (EdgeMiningIPCHelper.class) {
                binding = false;
            }
            return false;
        }
    }

    private static void send(String paramJson, final IEMConfigCallBack callBack) {
        IEMConfigService current = service;
        try {
            // The service always receives this new Stub as the callback binder, and its onResult
            // relays the answer to the caller's callBack.
            current.getEMConfig(paramJson, new IEMConfigCallBack.Stub() {
                @Override
                public void onResult(String result) {
                    answer(callBack, result);
                }
            });
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "getEMConfig failed", t);
            // Any throw from the call, such as a RemoteException from a dead service, ends in
            // DISABLED.
            answer(callBack, DISABLED);
        }
    }

    private static void answer(IEMConfigCallBack callBack, String result) {
        try {
            // Exceptions from the caller's callback are swallowed, so one failing callback doesn't
            // stop a drain loop over the rest of pending.
            callBack.onResult(result);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
        }
    }
}
