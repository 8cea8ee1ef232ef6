/*
 * Defines a Binder IPC contract with two calls: one sends a command (module, method, int token,
 * parameter string and a result callback) and the other registers a message callback. The nested
 * stub is extended on the serving side, and its onTransact unmarshals each incoming transaction
 * and calls the matching abstract method. Callers get an implementation through asInterface, which
 * returns the local object when it is in the same process, or otherwise a proxy that marshals the
 * arguments into a Parcel and transacts over the IBinder. The order in which the proxy writes
 * arguments must match the order onTransact reads them, and both sides must use the same
 * descriptor and transaction codes.
 */
package com.b.a.dataservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DataProtocol extends IInterface {
    /**
     * The result callback travels as a binder, so the receiving side can call back into the
     * caller's process; a null callback is written as a null binder and reaches the implementation
     * as null.
     */
    void sendCommandMessage(String module, String method, int token, String param, ResultCallBack resultCallBack) throws RemoteException;

    /**
     * A null callback is sent as a null binder, and asInterface on the receiving side turns it
     * back into null.
     */
    void setProtocolMessageCallback(MessageCallback messageCallback) throws RemoteException;

    public abstract class DataProtocolStub extends Binder implements DataProtocol {
        /**
         * Must equal the interface token the peer writes, because enforceInterface rejects any
         * transaction that carries a different token.
         */
        private static final String DESCRIPTOR = "com.autonavi.data.service.IDataProtocol";
        /**
         * The switch in onTransact uses the literal values 1 and 2, so these codes must stay in
         * step with those cases and with the codes the proxy transacts.
         */
        static final int TRANSACTION_sendCommandMessage = 1;
        static final int TRANSACTION_setProtocolMessageCallback = 2;

        /**
         * Registers this object as the local implementation for DESCRIPTOR, which lets asInterface
         * hand it back directly to callers in the same process.
         */
        public DataProtocolStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when queryLocalInterface finds a
         * DataProtocol. Otherwise it returns a new Proxy2 wrapping the binder.
         */
        public static DataProtocol asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof DataProtocol)) ? new Proxy2(binder) : (DataProtocol) queryLocalInterface;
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
                    // Java evaluates arguments left to right, so the parcel is read in the proxy's
                    // write order: module, method, token, param, then the callback binder.
                    sendCommandMessage(data.readString(), data.readString(), data.readInt(), data.readString(), ResultCallBack.ResultCallBackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    setProtocolMessageCallback(MessageCallback.MessageCallbackStub.asInterface(data.readStrongBinder()));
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

        /**
         * Client-side implementation used when the binder lives in another process; each call
         * marshals its arguments and blocks on a synchronous transact with flags 0.
         */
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
            public void sendCommandMessage(String module, String method, int token, String param, ResultCallBack resultCallBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DataProtocolStub.DESCRIPTOR);
                    data.writeString(module);
                    data.writeString(method);
                    data.writeInt(token);
                    data.writeString(param);
                    data.writeStrongBinder(resultCallBack != null ? resultCallBack.asBinder() : null);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setProtocolMessageCallback(MessageCallback messageCallback) throws RemoteException {
                // Starts as null so that a missing callback is written as a null binder.
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DataProtocolStub.DESCRIPTOR);
                    if (messageCallback != null) {
                        iBinder = messageCallback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
