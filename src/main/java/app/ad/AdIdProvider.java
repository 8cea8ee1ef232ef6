/*
 * Binds to the Play services advertising id service, waits for its binder on a one-slot queue, and
 * sends it two raw Binder transactions. The first reply is read as the id string and the second as
 * an opt-out int. Once binding has succeeded, the connection is unbound in a finally block whether
 * the calls succeed or throw.
 */
package app.ad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' advertising id service. Must not run on the
 * main thread; throws when the service is missing or does not answer.
 */
public final class AdIdProvider {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static final class AdIdInfo {
        private final String id;
        private final boolean optOutEnabled;

        AdIdInfo(String id, boolean optOutEnabled) {
            this.id = id;
            this.optOutEnabled = optOutEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isOptOutEnabled() {
            return optOutEnabled;
        }
    }

    public static AdIdInfo getAdIdInfo(Context context) throws Exception {
        // With capacity one, the first binder is kept, and offer drops any later one without
        // blocking the callback.
        final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // A failed bindService leaves nothing bound, so this throws before the try block that
        // unbinds.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("advertising id service not available");
        }
        try {
            // The connection callback arrives on the main thread, so waiting on that thread would
            // not receive the binder.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IllegalStateException("advertising id service timed out");
            }
            // Transaction 1 replies with the id. Transaction 2 carries an extra int 1 and replies
            // with the opt-out flag. Each reply is recycled after it is read.
            Parcel idReply = call(binder, 1, false);
            String id = idReply.readString();
            idReply.recycle();
            Parcel optOutReply = call(binder, 2, true);
            boolean optOutEnabled = optOutReply.readInt() != 0;
            optOutReply.recycle();
            return new AdIdInfo(id, optOutEnabled);
        } finally {
            context.unbindService(connection);
        }
    }

    /**
     * The caller owns the returned reply and must recycle it, but on failure it is recycled here.
     * readException rethrows an exception the service wrote into the reply. The request parcel is
     * recycled in every case.
     */
    private static Parcel call(IBinder binder, int code, boolean withFlag) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (withFlag) {
                data.writeInt(1);
            }
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (Exception e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
