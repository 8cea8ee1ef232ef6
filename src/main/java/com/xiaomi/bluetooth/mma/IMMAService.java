/*
 * Defines a Binder contract for working with a Bluetooth device through a remote service: enabling
 * or querying functions by integer code, invoking named functions with a string argument, reading
 * string properties, sending raw bytes and registering an event callback. Callers get an
 * implementation from Stub.asInterface, which returns either the in-process Stub subclass or a
 * Proxy that packs each call into a Parcel and sends it under a numeric transaction code.
 * Stub.onTransact unpacks the same layout and dispatches to the abstract methods a service
 * implements. Fields are positional with no tags, so every Proxy write sequence must match the
 * read sequence of its onTransact case.
 */
package com.xiaomi.bluetooth.mma;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMMAService extends IInterface {
    boolean setFunctionEnabled(BluetoothDevice device, int functionCode, boolean isEnabled) throws RemoteException;
    boolean isFunctionSupported(BluetoothDevice device, int functionCode) throws RemoteException;
    /**
     * Returns nothing itself; the IMMAServiceFunctionStatusCallback travels as a binder, so the
     * other side can call functionSuccess or functionError back into this process.
     */
    void invokeFunction(BluetoothDevice device, String functionName, String funcArg, IMMAServiceFunctionStatusCallback callback) throws RemoteException;
    String getProperty(BluetoothDevice device, String propertyName) throws RemoteException;
    /**
     * The byte array and len travel as separate values; neither the Proxy nor onTransact compares
     * len with the array's length.
     */
    boolean sendData(BluetoothDevice device, byte[] data, int len) throws RemoteException;
    void registerEventCallback(BluetoothDevice device, int eventId, int group, int priority, IMMAServiceEventCallback callback) throws RemoteException;

    abstract static class Stub extends Binder implements IMMAService {
        /**
         * Written as the first item of every Proxy request and checked by enforceInterface in
         * onTransact. attachInterface also registers the Stub under this string, and asInterface
         * looks it up with it.
         */
        private static final String DESCRIPTOR = "com.xiaomi.bluetooth.mma.IMMAService";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and are numbered in a different order from the
         * method declarations above. Any peer must use exactly these numbers, or a call is
         * dispatched to the wrong method and its parcel is read with the wrong layout.
         */
        static final int TRANSACTION_registerEventCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendData = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isFunctionSupported = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setFunctionEnabled = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getProperty = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_invokeFunction = IBinder.FIRST_CALL_TRANSACTION + 5;

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface on this same object return it,
            // which is how asInterface avoids marshalling in-process calls.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder in this process that carries a matching local
         * interface is returned as is, so its calls are plain Java calls. Any other binder gets a
         * new Proxy on each call.
         */
        public static IMMAService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IMMAService) {
                return (IMMAService) iInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * Client-side stub. Each method obtains a request and a reply Parcel, writes the token and
         * the arguments, transacts with flags 0, checks the reply for an exception, reads any
         * result and then recycles both parcels.
         */
        private static class Proxy implements IMMAService {
            private IBinder remote;

            Proxy(IBinder remoteObj) {
                remote = remoteObj;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy, so passing this object on
                // passes the underlying service binder.
                return remote;
            }


            @Override
            public String getProperty(BluetoothDevice device, String propertyName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result;
                try {
                    // Must come first, because enforceInterface on the receiving side reads the
                    // token before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A 1 flag precedes the device's own fields and a lone 0 stands for null. For
                    // example, a null device with the property name "p" produces the token, then
                    // 0, then "p", and onTransact rebuilds a null device from that 0.
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(propertyName);
                    // Flags 0 make this a blocking call: transact returns only after the service
                    // has run getProperty and filled _reply.
                    remote.transact(TRANSACTION_getProperty, _data, _reply, 0);
                    // Rethrows an exception that the service recorded in the reply header.
                    // Otherwise it consumes the no-exception marker that onTransact writes, so
                    // readString starts at the result.
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    // The finally block recycles both parcels whether transact or readException
                    // throws. The result is read before recycling, so nothing touches a parcel
                    // once it has been returned to the pool.
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public void registerEventCallback(BluetoothDevice device, int eventId, int group, int priority, IMMAServiceEventCallback callback) throws RemoteException {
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
                    _data.writeInt(eventId);
                    _data.writeInt(group);
                    _data.writeInt(priority);
                    // A null callback is written as a null binder, and Stub.asInterface on the
                    // receiving side turns that back into null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerEventCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void invokeFunction(BluetoothDevice device, String functionName, String funcArg, IMMAServiceFunctionStatusCallback callback) throws RemoteException {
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
                    _data.writeString(functionName);
                    _data.writeString(funcArg);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_invokeFunction, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean sendData(BluetoothDevice device, byte[] data, int len) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // writeByteArray writes the length and then the bytes, with -1 standing for a
                    // null array. createByteArray on the receiving side returns null for that.
                    _data.writeByteArray(data);
                    _data.writeInt(len);
                    remote.transact(TRANSACTION_sendData, _data, _reply, 0);
                    _reply.readException();
                    // The boolean comes back as an int, and any nonzero value counts as true,
                    // matching the 1/0 that onTransact writes.
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public boolean isFunctionSupported(BluetoothDevice device, int functionCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(functionCode);
                    remote.transact(TRANSACTION_isFunctionSupported, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public boolean setFunctionEnabled(BluetoothDevice device, int functionCode, boolean isEnabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(functionCode);
                    // The boolean is sent as 1 or 0; onTransact treats any nonzero value as true.
                    _data.writeInt(isEnabled ? 1 : 0);
                    remote.transact(TRANSACTION_setFunctionEnabled, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            BluetoothDevice device;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query without a token check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerEventCallback:
                    data.enforceInterface(DESCRIPTOR);
                    if (0 != data.readInt()) {
                        device = BluetoothDevice.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }
                    // Java evaluates arguments left to right, so the three readInt calls yield
                    // eventId, group and priority in the order the Proxy wrote them. Reordering
                    // the parameters here would swap values silently.
                    registerEventCallback(device, data.readInt(), data.readInt(), data.readInt(), IMMAServiceEventCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendData:
                    data.enforceInterface(DESCRIPTOR);
                    if (0 != data.readInt()) {
                        device = BluetoothDevice.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }
                    // The array is read before len because the Proxy wrote it first.
                    boolean result = sendData(device, data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_isFunctionSupported:
                    data.enforceInterface(DESCRIPTOR);
                    if (0 != data.readInt()) {
                        device = BluetoothDevice.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }
                    boolean supported = isFunctionSupported(device, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                case TRANSACTION_setFunctionEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    if (0 != data.readInt()) {
                        device = BluetoothDevice.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }
                    // Reads functionCode and then the enabled flag, in the Proxy's write order. A
                    // flag of 1 becomes true.
                    boolean success = setFunctionEnabled(device, data.readInt(), 0 != data.readInt());
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                case TRANSACTION_getProperty:
                    data.enforceInterface(DESCRIPTOR);
                    if (0 != data.readInt()) {
                        device = BluetoothDevice.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }
                    String propertyValue = getProperty(device, data.readString());
                    reply.writeNoException();
                    reply.writeString(propertyValue);
                    return true;
                case TRANSACTION_invokeFunction:
                    data.enforceInterface(DESCRIPTOR);
                    if (0 != data.readInt()) {
                        device = BluetoothDevice.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }
                    invokeFunction(device, data.readString(), data.readString(), IMMAServiceFunctionStatusCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
