// Stand-in for the MIUI system Bluetooth fast-connect service interface (a system AIDL, bound by
// action "miui.bluetooth.mible.FastConnectApiService"; not part of any served package). It holds
// the one call the headset part makes and the usual binder glue, so a service found on the
// device, or one a test registers, answers through a real binder transaction.
package com.android.fastconnect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FastConnectApiService extends IInterface {

    boolean isDeviceSupportFastConnect() throws RemoteException;

    abstract class FastConnectApiStub extends Binder implements FastConnectApiService {
        static final String DESCRIPTOR = "com.android.fastconnect.FastConnectApiService";
        static final int TRANSACTION_IS_DEVICE_SUPPORT_FAST_CONNECT = IBinder.FIRST_CALL_TRANSACTION;

        public FastConnectApiStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static FastConnectApiService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof FastConnectApiService) {
                return (FastConnectApiService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_IS_DEVICE_SUPPORT_FAST_CONNECT) {
                data.enforceInterface(DESCRIPTOR);
                boolean result = isDeviceSupportFastConnect();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements FastConnectApiService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isDeviceSupportFastConnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_IS_DEVICE_SUPPORT_FAST_CONNECT, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
