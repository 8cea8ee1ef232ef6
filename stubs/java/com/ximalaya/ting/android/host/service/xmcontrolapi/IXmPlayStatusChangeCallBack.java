// Stand-in for Ximalaya's control API contract (AIDL IXmPlayStatusChangeCallBack): the player's
// state changes, reported by the Ximalaya app to the registered listener. Hand-written Binder stub
// with the same shape AIDL generates (all calls one-way).
package com.ximalaya.ting.android.host.service.xmcontrolapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IXmPlayStatusChangeCallBack extends IInterface {
    void onPlayStart() throws RemoteException;

    void onPlayPause() throws RemoteException;

    void onPlayStop() throws RemoteException;

    void onSoundPlayComplete() throws RemoteException;

    void onSoundPrepared() throws RemoteException;

    void onSoundSwitch(Song lastSong, Song currentSong) throws RemoteException;

    void onBufferingStart() throws RemoteException;

    void onBufferingStop() throws RemoteException;

    void onBufferProgress(int percent) throws RemoteException;

    void onPlayProgress(int current, int total) throws RemoteException;

    void onError() throws RemoteException;

    abstract class Stub extends Binder implements IXmPlayStatusChangeCallBack {
        private static final String DESCRIPTOR = "com.ximalaya.ting.android.host.service.xmcontrolapi.IXmPlayStatusChangeCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IXmPlayStatusChangeCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IXmPlayStatusChangeCallBack ? (IXmPlayStatusChangeCallBack) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 10) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: onPlayStart(); break;
                case 1: onPlayPause(); break;
                case 2: onPlayStop(); break;
                case 3: onSoundPlayComplete(); break;
                case 4: onSoundPrepared(); break;
                case 5: onSoundSwitch(data.readTypedObject(Song.CREATOR), data.readTypedObject(Song.CREATOR)); break;
                case 6: onBufferingStart(); break;
                case 7: onBufferingStop(); break;
                case 8: onBufferProgress(data.readInt()); break;
                case 9: onPlayProgress(data.readInt(), data.readInt()); break;
                default: onError(); break;
            }
            return true;
        }

        private static class Proxy implements IXmPlayStatusChangeCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void send(int index, Song last, Song current, int... values) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (index == 5) {
                        data.writeTypedObject(last, 0);
                        data.writeTypedObject(current, 0);
                    }
                    for (int value : values) {
                        data.writeInt(value);
                    }
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override public void onPlayStart() throws RemoteException { send(0, null, null); }
            @Override public void onPlayPause() throws RemoteException { send(1, null, null); }
            @Override public void onPlayStop() throws RemoteException { send(2, null, null); }
            @Override public void onSoundPlayComplete() throws RemoteException { send(3, null, null); }
            @Override public void onSoundPrepared() throws RemoteException { send(4, null, null); }
            @Override public void onSoundSwitch(Song lastSong, Song currentSong) throws RemoteException { send(5, lastSong, currentSong); }
            @Override public void onBufferingStart() throws RemoteException { send(6, null, null); }
            @Override public void onBufferingStop() throws RemoteException { send(7, null, null); }
            @Override public void onBufferProgress(int percent) throws RemoteException { send(8, null, null, percent); }
            @Override public void onPlayProgress(int current, int total) throws RemoteException { send(9, null, null, current, total); }
            @Override public void onError() throws RemoteException { send(10, null, null); }
        }
    }
}
