/*
 * Defines a Binder callback that delivers an int token and a response string back to the process
 * that issued a command. DataProtocol's stub converts the callback binder it receives through
 * asInterface here. The implementation therefore gets either the caller's own object, when in the
 * same process, or a Proxy2 that marshals the token and then the response and transacts code 1.
 * onTransact reads them back in that order, and the int it carries has the same type and name as
 * the token parameter of sendCommandMessage.
 */
package com.b.a.dataservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultCallBack extends IInterface {
    void onJSONResultCallBack(int token, String response) throws RemoteException;

    public abstract class ResultCallBackStub extends Binder implements ResultCallBack {
        /**
         * Must match the token written by the proxy, because enforceInterface rejects a mismatch.
         */
        private static final String DESCRIPTOR = "com.autonavi.data.service.IResultCallBack";
        static final int TRANSACTION_onJSONResultCallBack = 1;

        public ResultCallBackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and a same-process ResultCallBack directly; otherwise it
         * wraps the binder in Proxy2.
         */
        public static ResultCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ResultCallBack)) ? new Proxy2(binder) : (ResultCallBack) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the int first and the string second, mirroring Proxy2's write order;
                    // swapping either side would misread the parcel.
                    onJSONResultCallBack(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    // Binder interface descriptor query
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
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
            public void onJSONResultCallBack(int token, String response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ResultCallBackStub.DESCRIPTOR);
                    data.writeInt(token);
                    data.writeString(response);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
