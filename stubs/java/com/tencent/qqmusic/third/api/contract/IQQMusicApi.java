// Stand-in for QQ Music's third-party API contract (AIDL IQQMusicApi), served by the QQ Music app's
// service com.tencent.qqmusic.third.api.QQMusicApiService. Hand-written Binder stub with the same
// shape AIDL generates. Results are Bundles: "code" (0 = success), "error", "data".
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IQQMusicApi extends IInterface {
    Bundle execute(String action, Bundle params) throws RemoteException;

    void executeAsync(String action, Bundle params, IQQMusicApiCallback callback) throws RemoteException;

    Bundle registerEventListener(List<String> events, IQQMusicApiEventListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IQQMusicApi {
        private static final String DESCRIPTOR = "com.tencent.qqmusic.third.api.contract.IQQMusicApi";
        static final int TRANSACTION_execute = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_executeAsync = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerEventListener = FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQQMusicApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IQQMusicApi ? (IQQMusicApi) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ClassLoader loader = getClass().getClassLoader();
            switch (code) {
                case TRANSACTION_execute: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = execute(data.readString(), data.readBundle(loader));
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }
                case TRANSACTION_executeAsync:
                    data.enforceInterface(DESCRIPTOR);
                    executeAsync(data.readString(), data.readBundle(loader),
                            IQQMusicApiCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerEventListener: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = registerEventListener(data.createStringArrayList(),
                            IQQMusicApiEventListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IQQMusicApi {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Bundle call(int code, Parcel data, boolean hasResult) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return hasResult ? reply.readBundle(getClass().getClassLoader()) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle execute(String action, Bundle params) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(action);
                // Bundles go through Parcel.writeBundle and readBundle, here and in onTransact.
                // Code that AIDL generates for a Bundle parameter or result writes a 0/1 presence
                // int followed by Bundle.writeToParcel instead, and reads it back with
                // Bundle.CREATOR, so the two byte layouts differ.
                data.writeBundle(params);
                return call(TRANSACTION_execute, data, true);
            }

            @Override
            public void executeAsync(String action, Bundle params, IQQMusicApiCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(action);
                data.writeBundle(params);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_executeAsync, data, false);
            }

            @Override
            public Bundle registerEventListener(List<String> events, IQQMusicApiEventListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStringList(events);
                data.writeStrongBinder(listener == null ? null : listener.asBinder());
                return call(TRANSACTION_registerEventListener, data, true);
            }
        }
    }
}
