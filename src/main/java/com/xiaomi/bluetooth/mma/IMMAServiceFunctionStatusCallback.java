/*
 * Defines the callback that reports the outcome of a function call: success with the function name
 * and a string payload, or an error with the function name and an integer code. The receiving side
 * subclasses Stub, and a holder of the binder calls it through the Proxy that Stub.asInterface
 * returns. Unlike the event callback, both calls are synchronous: the Proxy blocks for a reply and
 * runs readException, and onTransact writes the no-exception marker after the handler returns.
 * Both ends share one positional Parcel layout, with a 1/0 presence flag before the device.
 */
package com.xiaomi.bluetooth.mma;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Status callback */
public interface IMMAServiceFunctionStatusCallback extends IInterface {

    /**
     * The function name is sent before data, and onTransact reads the two strings back in that
     * order.
     */
    void functionSuccess(BluetoothDevice device, String function, String data) throws RemoteException;
    void functionError(BluetoothDevice device, String function, int errCode) throws RemoteException;

    abstract static class Stub extends Binder implements IMMAServiceFunctionStatusCallback {

        private static final String DESCRIPTOR = "com.xiaomi.bluetooth.mma.IMMAServiceFunctionStatusCallback";

        /**
         * These numbers must match on both ends, or a success is delivered as an error, or the
         * reverse.
         */
        static final int TRANSACTION_functionSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_functionError = IBinder.FIRST_CALL_TRANSACTION + 1;

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }


        /**
         * A null binder yields null, a same-process Stub is returned directly, and anything else
         * is wrapped in a new Proxy.
         */
        public static IMMAServiceFunctionStatusCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }


            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IMMAServiceFunctionStatusCallback) {
                return (IMMAServiceFunctionStatusCallback) iInterface;
            }

            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_functionSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    BluetoothDevice device0;
                    if (0 != data.readInt()) {
                        device0 = BluetoothDevice.CREATOR.createFromParcel(data);
                    } else {
                        device0 = null;
                    }
                    // The two readString calls run left to right, so the first string becomes
                    // function and the second becomes data.
                    functionSuccess(device0, data.readString(), data.readString());
                    // Required because the Proxy calls readException on the reply. Without this
                    // marker, that read would fail to find a valid header.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_functionError:
                    data.enforceInterface(DESCRIPTOR);
                    BluetoothDevice device1;
                    if (0 != data.readInt()) {
                        device1 = BluetoothDevice.CREATOR.createFromParcel(data);
                    } else {
                        device1 = null;
                    }
                    // The string is read before the int, mirroring the writeString then writeInt
                    // order in functionError in Proxy.
                    functionError(device1, data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMMAServiceFunctionStatusCallback {

            private IBinder remote;

            Proxy(IBinder remoteObj) {
                remote = remoteObj;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void functionSuccess(BluetoothDevice device, String function, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(function);
                    _data.writeString(data);
                    // Flags 0 block the caller until the receiving process has run functionSuccess
                    // and written its reply.
                    remote.transact(TRANSACTION_functionSuccess, _data, _reply, 0);
                    // Rethrows an exception that the receiver recorded in the reply; otherwise it
                    // only consumes the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void functionError(BluetoothDevice device, String function, int errCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(function);
                    _data.writeInt(errCode);
                    remote.transact(TRANSACTION_functionError, _data, _reply, 0);
                    // Same blocking round trip as functionSuccess, with both parcels recycled in
                    // finally even when this throws.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }


}
