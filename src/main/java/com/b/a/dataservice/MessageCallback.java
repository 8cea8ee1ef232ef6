/*
 * Defines a Binder callback that carries a single string message, with a stub for the receiving
 * side and a proxy for callers in another process. asInterface returns the local object or wraps a
 * remote binder in Proxy2. Proxy2 writes the interface token and the string, transacts code 1
 * synchronously and rethrows any remote exception, while onTransact reads the string back before
 * invoking onMessageCallback. DataProtocol's onTransact uses asInterface here to turn the binder
 * it receives for setProtocolMessageCallback into a MessageCallback.
 */
package com.b.a.dataservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MessageCallback extends IInterface {
    void onMessageCallback(String jsonMessage) throws RemoteException;

    public abstract class MessageCallbackStub extends Binder implements MessageCallback {
        /**
         * Must match the token the proxy writes, because enforceInterface fails the call
         * otherwise.
         */
        private static final String DESCRIPTOR = "com.autonavi.data.service.IMessageCallback";
        static final int TRANSACTION_onMessageCallback = 1;

        public MessageCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null and a same-process MessageCallback is returned directly;
         * anything else is wrapped in a new proxy.
         */
        public static MessageCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof MessageCallback)) ? new Proxy2(binder) : (MessageCallback) queryLocalInterface;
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
                    onMessageCallback(data.readString());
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

        private static class Proxy2 implements MessageCallback {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return MessageCallbackStub.DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onMessageCallback(String jsonMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(MessageCallbackStub.DESCRIPTOR);
                    data.writeString(jsonMessage);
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
