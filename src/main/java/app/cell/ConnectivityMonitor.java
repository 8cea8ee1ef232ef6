/*
 * Tracks whether the device has a network and whether it is mobile or Wi-Fi, using three volatile
 * flags that are filled in at construction, updated by a connectivity broadcast receiver, and
 * re-queried on demand by the is* getters. init must run once before getInstance returns anything
 * but null, and register must run before broadcasts are received. Each connect or disconnect
 * broadcast becomes a message for a Handler, which calls every registered listener on that
 * Handler's thread while holding the listener list's lock.
 */
package app.cell;

import app.device.NetworkUtils2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import app.location.log.AppLog;

public class ConnectivityMonitor {

    private static final String TAG = "ConnectivityMonitor";

    /**
     * Stays null until init runs; later init calls keep the first Context and do nothing.
     */
    private static ConnectivityMonitor instance;

    private Context context;
    private BroadcastReceiver receiver;
    private final List < ConnectivityListener > listeners;
    private boolean registered = false;
    private ConnectivityManager connectivityManager;

    /**
     * Written by the receiver, updateNetworkState and the getters and read from any thread, hence
     * volatile; a true value acts as a cache that the getters return without a new query.
     */
    private volatile boolean connected, wifiConnected, mobileConnected;

    private Handler handler;

    private static final int MSG_CONNECTED = 200;
    /**
     * Equals 201, one above MSG_CONNECTED, so the two what codes never clash.
     */
    private static final int MSG_DISCONNECTED = MSG_CONNECTED + 1;

    private ConnectivityMonitor(final Context context) {
        super();
        this.context = context;
        listeners = new ArrayList < >();
        // A Handler built with no Looper argument binds to the Looper of the thread that calls
        // init, so init needs a thread with a Looper, and listener callbacks run there.
        handler = new ConnectivityHandler();
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        // Fills in the flags so the getters have a value before any broadcast arrives.
        updateNetworkState();
    }

    public static ConnectivityMonitor getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new ConnectivityMonitor(context);
        }
    }

    private void updateNetworkState() {
        if (null == connectivityManager) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
        }
        NetworkInfo info = NetworkUtils2.getActiveNetworkInfo(context, connectivityManager);
        if (info != null) {
            connected = info.isConnected();
            // When the active network is connected but is neither mobile nor Wi-Fi, connected
            // becomes true and both type flags keep whatever values they had.
            if (info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                mobileConnected = true;
                wifiConnected = false;
            } else if (info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                wifiConnected = true;
                mobileConnected = false;
            }
        } else {
            connected = false;
            wifiConnected = false;
            mobileConnected = false;
        }
    }

    public void addListener(ConnectivityListener listener) {
        synchronized(listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectivityListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Queries only when the cached flag is false, and can set it to true but never back to false,
     * so clearing is left to the receiver and updateNetworkState. Example: the flag is false and
     * the active network is a connected mobile network, so the flag becomes true and true is
     * returned.
     */
    public boolean isMobileConnected() {
        if (!mobileConnected) {
            if (null == connectivityManager) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context
                        .CONNECTIVITY_SERVICE);
            }
            NetworkInfo info = NetworkUtils2.getActiveNetworkInfo(context, connectivityManager);
            if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                mobileConnected = true;
            }
        }
        return mobileConnected;
    }

    public boolean isNetworkAvailable() {
        if (!connected) {
            if (null == connectivityManager) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context
                        .CONNECTIVITY_SERVICE);
            }
            NetworkInfo info = NetworkUtils2.getActiveNetworkInfo(context, connectivityManager);
            if (info != null) {
                // Unlike the other checks this uses isAvailable, not isConnected; a null active
                // network leaves the flag at false.
                connected = info.isAvailable();
            }
        }
        return connected;
    }

    /**
     * Same one-way refresh as isMobileConnected, applied to TYPE_WIFI.
     */
    public boolean isWifiConnected() {
        if (!wifiConnected) {
            if (null == connectivityManager) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context
                        .CONNECTIVITY_SERVICE);
            }
            NetworkInfo info = NetworkUtils2.getActiveNetworkInfo(context, connectivityManager);
            if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                wifiConnected = true;
            }
        }
        return wifiConnected;
    }

    public void register() {
        // The registered guard turns repeated register calls into no-ops and keeps unregister from
        // acting on a receiver that was never registered.
        if (!registered) {
            registered = true;
            receiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public interface ConnectivityListener {

        void onConnected(NetworkInfo info);

        void onDisconnected(NetworkInfo info);
    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    // connected follows the network named in the broadcast; when it is connected
                    // only its own type flag is set true, and the other type flag is left as it
                    // was.
                    connected = info.isConnected();
                    if (info.isConnected()) {
                        AppLog.debug(TAG, "network connected");
                        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            mobileConnected = true;
                        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            wifiConnected = true;
                        }
                        // Passes the info to the Handler, so listeners run on its thread and not
                        // inside onReceive.
                        handler.obtainMessage(MSG_CONNECTED, info).sendToTarget();
                    } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                        AppLog.debug(TAG, "network disconnected");
                        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            mobileConnected = false;
                        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            wifiConnected = false;
                        }
                        handler.obtainMessage(MSG_DISCONNECTED, info).sendToTarget();
                    }
                } else {
                    // A broadcast with no network info clears all three flags without notifying
                    // listeners.
                    connected = false;
                    mobileConnected = false;
                    wifiConnected = false;
                }
            }
        }
    }

    private class ConnectivityHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Callbacks run inside the lock, so addListener and removeListener called from other
            // threads wait until every listener has returned.
            switch (msg.what) {
                case MSG_CONNECTED:
                    synchronized (listeners) {
                        for (ConnectivityListener listener : listeners) {
                            listener.onConnected((NetworkInfo) msg.obj);
                        }
                    }
                    break;

                case MSG_DISCONNECTED:
                    synchronized (listeners) {
                        for (ConnectivityListener listener : listeners) {
                            listener.onDisconnected((NetworkInfo) msg.obj);
                        }
                    }
                    break;

                default:
                    AppLog.error(TAG, "unknown message type: " + msg.what);
                    break;
            }
        }
    }
}
