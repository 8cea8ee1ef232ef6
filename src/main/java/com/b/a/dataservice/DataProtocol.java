package com.b.a.dataservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract with the remote data service. The descriptor strings and transaction codes must
 * be identical on both sides, or calls are rejected or sent to the wrong method.
 */
public interface DataProtocol extends IInterface {
    void sendCommandMessage(String str, String str2, int i, String str3, ResultCallBack resultCallBack) throws RemoteException;

    void setProtocolMessageCallback(MessageCallback messageCallback) throws RemoteException;

    public abstract class DataProtocolStub extends Binder implements DataProtocol {
        /**
         * enforceInterface rejects any incoming call whose interface token differs from this
         * string, so a change here must also be made on the peer.
         */
        private static final String DESCRIPTOR = "com.autonavi.data.service.IDataProtocol";
        /**
         * onTransact switches on the literals 1 and 2, and the proxy sends the same literals, so
         * renumbering means changing all three places.
         */
        static final int TRANSACTION_sendCommandMessage = 1;
        static final int TRANSACTION_setProtocolMessageCallback = 2;

        public DataProtocolStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DataProtocol asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // An in-process object is returned as-is, so local calls skip parceling. Any other
            // binder is wrapped in a proxy that marshals each call.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof DataProtocol)) ? new Proxy2(binder) : (DataProtocol) queryLocalInterface;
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
                    // Reads must match the proxy's write order exactly (string, string, int,
                    // string, binder), or every later field is misread.
                    sendCommandMessage(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(), ResultCallBack.ResultCallBackStub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface(DESCRIPTOR);
                    setProtocolMessageCallback(MessageCallback.MessageCallbackStub.asInterface(parcel.readStrongBinder()));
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

        private static class Proxy2 implements DataProtocol {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return DataProtocolStub.DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void sendCommandMessage(String str, String str2, int i, String str3, ResultCallBack resultCallBack) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DataProtocolStub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    obtain.writeInt(i);
                    obtain.writeString(str3);
                    // A null callback is written as a null binder, and asInterface on the
                    // receiving side turns it back into null.
                    obtain.writeStrongBinder(resultCallBack != null ? resultCallBack.asBinder() : null);
                    // Flag 0 makes the call synchronous, so the caller blocks until the service
                    // has handled it.
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows on this side any exception the service wrote into the reply.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setProtocolMessageCallback(MessageCallback messageCallback) throws RemoteException {
                IBinder iBinder = null;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DataProtocolStub.DESCRIPTOR);
                    if (messageCallback != null) {
                        iBinder = messageCallback.asBinder();
                    }
                    // A null callback is sent as a null binder rather than skipped, which keeps
                    // the parcel layout fixed.
                    obtain.writeStrongBinder(iBinder);
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
