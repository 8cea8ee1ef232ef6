package com.b.a.dataservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Per-request reply channel passed with each sendCommandMessage. A reply carries one int followed
 * by one string.
 */
public interface ResultCallBack extends IInterface {
    void onJSONResultCallBack(int i, String str) throws RemoteException;

    public abstract class ResultCallBackStub extends Binder implements ResultCallBack {
        /**
         * Must match the descriptor the proxy writes, otherwise enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.autonavi.data.service.IResultCallBack";
        static final int TRANSACTION_onJSONResultCallBack = 1;

        public ResultCallBackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ResultCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // Same-process binders yield the stub directly and skip parceling. Others get a proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ResultCallBack)) ? new Proxy2(binder) : (ResultCallBack) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 1:
                    parcel.enforceInterface(DESCRIPTOR);
                    // Read order is int, then string, matching the proxy's writes. Swapping either
                    // side corrupts both values.
                    onJSONResultCallBack(parcel.readInt(), parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case 1598968902:
                    // Binder interface descriptor query
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        private static class Proxy2 implements ResultCallBack {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return ResultCallBackStub.DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onJSONResultCallBack(int i, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ResultCallBackStub.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    // Blocking call (flag 0): the sender waits until onJSONResultCallBack has run
                    // on the other side.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
