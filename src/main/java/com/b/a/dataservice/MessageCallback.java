package com.b.a.dataservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Listener handed to the service through DataProtocol.setProtocolMessageCallback. Each message
 * arrives as one string.
 */
public interface MessageCallback extends IInterface {
    void onMessageCallback(String str) throws RemoteException;

    public abstract class MessageCallbackStub extends Binder implements MessageCallback {
        /**
         * Must equal the descriptor the caller writes; enforceInterface rejects any call that
         * carries a different token.
         */
        private static final String DESCRIPTOR = "com.autonavi.data.service.IMessageCallback";
        static final int TRANSACTION_onMessageCallback = 1;

        public MessageCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MessageCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process returns the stub itself; a remote binder is wrapped in a
            // proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof MessageCallback)) ? new Proxy2(binder) : (MessageCallback) queryLocalInterface;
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
                    // The single string is read back exactly as the proxy wrote it, and a null
                    // written by the proxy reads back as null.
                    onMessageCallback(parcel.readString());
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
            public void onMessageCallback(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(MessageCallbackStub.DESCRIPTOR);
                    obtain.writeString(str);
                    // Flag 0 is a blocking call, so the sending thread waits until
                    // onMessageCallback returns on the receiving side.
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Any exception raised by the receiver's handler is rethrown here.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
