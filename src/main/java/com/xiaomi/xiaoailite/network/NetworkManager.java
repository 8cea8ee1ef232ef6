/*
 * Watches connectivity for the whole app through one lazily created instance. On creation it
 * registers a receiver for connectivity-change broadcasts on the application context. Each
 * broadcast recomputes isNetworkAvailable and passes the result to every registered listener. The
 * query methods read the active network from the ConnectivityManager and return false when the
 * manager or the active network info is null.
 */
package com.xiaomi.xiaoailite.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;

/**
 * 监听网络状态的管理类
 */
public final class NetworkManager {
    private static final String TAG = "MagicNetworkManager";

    private final ConnectivityManager connectivityManager;

    private final ArrayList<NetworkStatusListener> listeners = new ArrayList<>();

    private NetworkManager() {
        Logger2.logDebug(TAG, "MagicNetworkManager init");

        // The filter matches only the connectivity-change action, so no other broadcasts reach the
        // receiver.
        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Availability is queried again from the ConnectivityManager rather than read from
                // the intent's extras.
                final boolean available = isNetworkAvailable();

                notifyStatusChanged(available);
            }
        };

        // Registering on the application context keeps the receiver tied to the app rather than to
        // a single screen.
        Context context = Utils.getApp();
        context.registerReceiver(broadcastReceiver, intentFilter);

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 获取当前活动网络信息
     *
     * @return 当前活动网络信息
     */
    private NetworkInfo currentNetworkInfo() {
        // Guards against a missing system service, so callers receive null and then treat the
        // network as unavailable.
        if (connectivityManager == null) {
            return null;
        }

        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * 通知网络连接状态改变
     *
     * @param available 是否可用
     */
    private void notifyStatusChanged(boolean available) {
        Logger2.logDebug(TAG, "postStatus: connect = " + available);

        // Callbacks run while the lock is held, so add and remove calls from other threads wait
        // until every listener has returned.
        synchronized (listeners) {
            if (listeners.isEmpty()) {
                return;
            }

            for (NetworkStatusListener listener : listeners) {
                // addNetworkStatusChangedListener rejects null, so this check only protects
                // against nulls added some other way.
                if (listener != null) {
                    listener.onStatusChanged(available);
                }
            }
        }
    }

    public static NetworkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 添加网络改变监听器
     *
     * @param listener 网络改变监听器
     */
    public void addNetworkStatusChangedListener(NetworkStatusListener listener) {
        if (listener == null) {
            return;
        }

        Logger2.logDebug(TAG, "addNetworkStatusChangedListener");

        synchronized (listeners) {
            // Duplicates are not checked: a listener added twice is notified twice, and each
            // remove call takes out only its first occurrence.
            listeners.add(listener);
        }
    }

    /**
     * Get ip address
     *
     * @param useIPv4 true: ipv4, false: ipv6
     * @return IP地址 ipV4 or ipV6
     */
    public String getIPAddress(boolean useIPv4) {
        // Delegates to the utility library; the flag chooses between an IPv4 and an IPv6 address.
        return NetworkUtils.getIPAddress(useIPv4);
    }

    public NetworkUtils.NetworkType getNetworkType() {
        return NetworkUtils.getNetworkType();
    }

    /**
     * 当前活动网络是否按流量计费
     *
     * @return boolean 当前活动网络是否按流量计费
     */
    public boolean isActiveNetworkMetered() {
        // Reports false when no ConnectivityManager could be obtained.
        return connectivityManager != null && connectivityManager.isActiveNetworkMetered();
    }

    public boolean isMobileAvailable() {
        NetworkInfo networkInfo = currentNetworkInfo();

        if (networkInfo == null) {
            return false;
        }

        // Requires both that the active network is available and that its type is mobile, so a
        // Wi-Fi connection returns false.
        return networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 当前是否有连网，移动网络或者Wifi都可认为可用
     *
     * @return boolean 是否有连网
     */
    public boolean isNetworkAvailable() {
        NetworkInfo networkInfo = currentNetworkInfo();

        if (networkInfo == null) {
            return false;
        }
        // Any connected network type counts, both mobile and Wi-Fi.
        return networkInfo.isConnected();
    }

    /**
     * 当前活动网络是否为Wifi
     */
    public boolean isWifiAvailable() {
        NetworkInfo networkInfo = currentNetworkInfo();

        if (networkInfo == null) {
            return false;
        }
        // Checks only the type of the active network and not whether it is connected.
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 移除网络改变监听器
     *
     * @param listener 移除网络改变监听器
     */
    public void removeNetworkStatusChangedListener(NetworkStatusListener listener) {
        if (listener == null) {
            return;
        }

        Logger2.logDebug(TAG, "removeNetworkStatusChangedListener");

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private static class SingletonHolder {
        private static final NetworkManager INSTANCE = new NetworkManager();
    }

    public interface NetworkStatusListener {
        void onStatusChanged(boolean available);
    }
}
