// Stand-in for Ximalaya's control API contract (AIDL IXmControlApi), served by the Ximalaya app's
// service (action com.ximalaya.ting.android.selteto.controll.action). Hand-written Binder stub with
// the same shape AIDL generates. Results are Bundles; "ret" is the result code (0 or absent = ok).
package com.ximalaya.ting.android.host.service.xmcontrolapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IXmControlApi extends IInterface {
    Bundle init() throws RemoteException;

    Bundle execute(String action, Bundle params) throws RemoteException;

    void executeAsync(String action, Bundle params, IXmApiCallback callback) throws RemoteException;

    void registerPlayStatueChangeListener(IXmPlayStatusChangeCallBack listener) throws RemoteException;

    void registerEventListener(List<String> events, IXmEventChangCallBack listener) throws RemoteException;

    abstract class Stub extends Binder implements IXmControlApi {
        private static final String DESCRIPTOR = "com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi";
        static final int TRANSACTION_init = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_execute = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_executeAsync = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerPlayStatueChangeListener = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerEventListener = FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IXmControlApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IXmControlApi ? (IXmControlApi) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ClassLoader loader = getClass().getClassLoader();
            Bundle result = null;
            switch (code) {
                case TRANSACTION_init:
                    data.enforceInterface(DESCRIPTOR);
                    result = init();
                    break;
                case TRANSACTION_execute:
                    data.enforceInterface(DESCRIPTOR);
                    result = execute(data.readString(), data.readBundle(loader));
                    break;
                case TRANSACTION_executeAsync:
                    data.enforceInterface(DESCRIPTOR);
                    executeAsync(data.readString(), data.readBundle(loader), IXmApiCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_registerPlayStatueChangeListener:
                    data.enforceInterface(DESCRIPTOR);
                    registerPlayStatueChangeListener(IXmPlayStatusChangeCallBack.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_registerEventListener:
                    data.enforceInterface(DESCRIPTOR);
                    registerEventListener(data.createStringArrayList(), IXmEventChangCallBack.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            if (code == TRANSACTION_init || code == TRANSACTION_execute) {
                // Every Bundle, argument or result, crosses here through writeBundle and
                // readBundle. AIDL-generated code instead puts a presence int (1, or 0 for null)
                // ahead of each Bundle. The Proxy and Stub in this file share one format, so they
                // read each other's Bundles.
                reply.writeBundle(result);
            }
            return true;
        }

        private static class Proxy implements IXmControlApi {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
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
            public Bundle init() throws RemoteException {
                return call(TRANSACTION_init, start(), true);
            }

            @Override
            public Bundle execute(String action, Bundle params) throws RemoteException {
                Parcel data = start();
                data.writeString(action);
                data.writeBundle(params);
                return call(TRANSACTION_execute, data, true);
            }

            @Override
            public void executeAsync(String action, Bundle params, IXmApiCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeString(action);
                data.writeBundle(params);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_executeAsync, data, false);
            }

            @Override
            public void registerPlayStatueChangeListener(IXmPlayStatusChangeCallBack listener) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(listener == null ? null : listener.asBinder());
                call(TRANSACTION_registerPlayStatueChangeListener, data, false);
            }

            @Override
            public void registerEventListener(List<String> events, IXmEventChangCallBack listener) throws RemoteException {
                Parcel data = start();
                data.writeStringList(events);
                data.writeStrongBinder(listener == null ? null : listener.asBinder());
                call(TRANSACTION_registerEventListener, data, false);
            }
        }
    }
}
