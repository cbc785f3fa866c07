/*
 * Binder plumbing for the config request: a Proxy in the calling process packs the params string
 * and the callback's binder into one transaction, and Stub in the service process unpacks them and
 * calls getEMConfig. The callback binder is rebuilt through IEMConfigCallBack.Stub.asInterface, so
 * the answer comes back as a separate call on that binder rather than in this transaction's reply.
 * Field order, DESCRIPTOR and the transaction code must match on both sides.
 */
package com.alipay.mobileaix.edgemining.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alipay.mobile.framework.MpaasClassInfo;

/** The main process's edge mining config service, asked by other processes (AIDL form). */
@MpaasClassInfo(BundleName = "android-phone-wallet-mobileaixedgemining", ExportJarName = "unknown", Level = "base-component", Product = "端内容理解")
public interface IEMConfigService extends IInterface {
    /**
     * Checked by enforceInterface against the token Proxy writes; both sides must use the same
     * string.
     */
    String DESCRIPTOR = "com.alipay.mobileaix.edgemining.service.aidl.IEMConfigService";
    int TRANSACTION_getEMConfig = IBinder.FIRST_CALL_TRANSACTION;

    /** Answers the DOM mining config for params (a JSON string) through callBack. */
    void getEMConfig(String params, IEMConfigCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements IEMConfigService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEMConfigService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder from this process returns the Stub directly, so getEMConfig runs as a
            // direct call with a local callback.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEMConfigService) {
                return (IEMConfigService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getEMConfig) {
                data.enforceInterface(DESCRIPTOR);
                // The params string is read first and then the binder, mirroring the Proxy's write
                // order.
                String params = data.readString();
                // A null binder becomes a null callBack; any other becomes a proxy pointing back
                // at the caller's Stub.
                getEMConfig(params, IEMConfigCallBack.Stub.asInterface(data.readStrongBinder()));
                // The reply is written only after getEMConfig returns; with EdgeMiningIPCService's
                // binder, onResult has already been sent by then.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IEMConfigService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void getEMConfig(String params, IEMConfigCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(params);
                    // A null callback is sent as a null binder rather than failing here.
                    data.writeStrongBinder(callBack == null ? null : callBack.asBinder());
                    // Flags 0 make this call synchronous, so the calling thread waits until the
                    // service's getEMConfig has returned.
                    remote.transact(TRANSACTION_getEMConfig, data, reply, 0);
                    reply.readException();
                } finally {
                    // Pooled Parcels are returned in finally even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
