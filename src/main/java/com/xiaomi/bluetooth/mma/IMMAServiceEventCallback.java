/*
 * Defines the event callback passed to registerEventCallback, which reports state changes for a
 * device, received byte payloads, and generic events with an int and a string argument. The
 * receiving side subclasses Stub; code holding only the binder calls it through Proxy, obtained
 * from Stub.asInterface. Every Proxy method sends FLAG_ONEWAY with no reply parcel, so the sender
 * does not wait for the handler, and the matching onTransact cases write nothing back. Proxy
 * writes and onTransact reads share one positional layout, with a 1/0 presence flag before each
 * device.
 */
package com.xiaomi.bluetooth.mma;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMMAServiceEventCallback extends IInterface {

    void onStateChanged(BluetoothDevice device, int state) throws RemoteException;
    void onDataReceived(BluetoothDevice device, byte[] data) throws RemoteException;
    /**
     * Unlike the other two callbacks, this one carries no device.
     */
    void onEvent(int event, int arg1, String arg2) throws RemoteException;


    abstract static class Stub extends Binder implements IMMAServiceEventCallback {

        private static final String DESCRIPTOR = "com.xiaomi.bluetooth.mma.IMMAServiceEventCallback";

        /**
         * These numbers must match on both ends, or an event is dispatched to the wrong handler
         * and read with the wrong layout.
         */
        static final int TRANSACTION_onStateChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onDataReceived = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 2;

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
        public static IMMAServiceEventCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }


            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IMMAServiceEventCallback) {
                return (IMMAServiceEventCallback) iInterface;
            }

            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStateChanged:
                    // Nothing is written to reply in any case, because the sending Proxy transacts
                    // one-way and reads no reply.
                    data.enforceInterface(DESCRIPTOR);
                    BluetoothDevice device0;
                    if (0 != data.readInt()) {
                        device0 = BluetoothDevice.CREATOR.createFromParcel(data);
                    } else {
                        device0 = null;
                    }
                    // Because the call is one-way, an exception thrown by the handler cannot reach
                    // the sender.
                    onStateChanged(device0, data.readInt());
                    return true;
                case TRANSACTION_onDataReceived:
                    data.enforceInterface(DESCRIPTOR);
                    BluetoothDevice device1;
                    if (0 != data.readInt()) {
                        device1 = BluetoothDevice.CREATOR.createFromParcel(data);
                    } else {
                        device1 = null;
                    }
                    // createByteArray returns null when the sender wrote a null array.
                    onDataReceived(device1, data.createByteArray());
                    return true;
                case TRANSACTION_onEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read left to right, giving event, then arg1, then arg2, which
                    // is the order onEvent in Proxy writes them.
                    onEvent(data.readInt(), data.readInt(), data.readString());
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMMAServiceEventCallback {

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
            public void onStateChanged(BluetoothDevice device, int state) throws RemoteException {
                // Only a request parcel is needed, since a one-way transaction has no reply.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(state);
                    // With FLAG_ONEWAY, transact returns without waiting for the receiving process
                    // to run onStateChanged.
                    remote.transact(TRANSACTION_onStateChanged, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDataReceived(BluetoothDevice device, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeByteArray(data);
                    // One-way like the other events, so the data array is copied into the parcel
                    // before transact and the caller does not wait for delivery.
                    remote.transact(TRANSACTION_onDataReceived, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEvent(int event, int arg1, String arg2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(event);
                    _data.writeInt(arg1);
                    _data.writeString(arg2);
                    remote.transact(TRANSACTION_onEvent, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
