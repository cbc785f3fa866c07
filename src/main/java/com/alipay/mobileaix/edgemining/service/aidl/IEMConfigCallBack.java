/*
 * Binder plumbing for the config answer: the caller's side subclasses Stub and implements
 * onResult, and the service side wraps the received IBinder through asInterface. In the same
 * process that returns the Stub itself; across processes it returns a Proxy that writes DESCRIPTOR
 * and the string into a transaction with code TRANSACTION_onResult. onTransact reverses those
 * steps, so both sides must agree on the descriptor, the code and the write order.
 */
package com.alipay.mobileaix.edgemining.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alipay.mobile.framework.MpaasClassInfo;

/** Answer of the main process's edge mining config service: the config as a JSON string (AIDL form). */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface IEMConfigCallBack extends IInterface {
    /**
     * Written as the interface token by Proxy and checked by enforceInterface in onTransact; a
     * mismatch makes the call fail.
     */
    String DESCRIPTOR = "com.alipay.mobileaix.edgemining.service.aidl.IEMConfigCallBack";
    int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

    void onResult(String result) throws RemoteException;

    abstract class Stub extends Binder implements IEMConfigCallBack {
        public Stub() {
            // Registers this object so that queryLocalInterface on its own binder returns it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IEMConfigCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // For a binder from the same process this yields the Stub itself, so calls are plain
            // Java calls with no parceling.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEMConfigCallBack) {
                return (IEMConfigCallBack) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onResult) {
                data.enforceInterface(DESCRIPTOR);
                // Reads the string in the same order Proxy writes it.
                onResult(data.readString());
                reply.writeNoException();
                return true;
            }
            // Other codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IEMConfigCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    // Flags 0 make the call synchronous: it waits until onResult has run on the
                    // other side.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // The Parcels come from a pool and are returned in finally, even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
