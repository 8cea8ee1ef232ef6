/*
 * Keeps a binding to a remote data service and sends tokenized commands through it. connect
 * resolves an explicit intent for a fixed action and binds; onServiceConnected stores the proxy,
 * registers the push-message callback and links a death recipient. sendRequest returns a token at
 * once and delivers the result later on the main thread. When the service is missing, or its
 * binder dies, a failure response is produced and reconnect rebinds with the stored context.
 * disconnect clears that context, so no further reconnects happen until connect is called again.
 */
package com.welmevex.sdk.dataservice.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.b.a.dataservice.DataProtocol;
import com.b.a.dataservice.MessageCallback;
import com.b.a.dataservice.ResultCallBack;
import com.welmevex.sdk.dataservice.token.TokenGenerator;
import com.b.a.dataservice.command.JsonResultCallback;
import com.b.a.dataservice.command.NaviCommand;
import com.b.a.dataservice.command.ProtocolMessageCallback;
import com.welmevex.sdk.dataservice.util.IntentResolver;
import com.welmevex.sdk.dataservice.util.Logger2;
import com.welmevex.sdk.dataservice.json.JsonUtils2;

/**
 * \u670d\u52a1\u7684\u8fde\u63a5\u5173\u7cfb\u7ef4\u62a4\u5668
 *
 */
public class ServiceConnector implements ServiceConnection {
    /**
     * Code put into the synthetic failure response when no service is bound or a remote call
     * throws; buildCodeResponse wraps it with an empty data object.
     */
    public static final int ERROR_CODE_TIMEOUT = 9000;
    public static final String TAG = "DataServiceConnector";
    /**
     * Null means not connected; isConnected tests only this field. It is written from binding
     * callbacks and the death recipient, and read by sendRequest, hence volatile.
     */
    private volatile DataProtocol service = null;
    /**
     * Records that bindService succeeded, so disconnect calls unbindService only once and only
     * when a binding exists.
     */
    private volatile boolean bound = false;
    private ConnectionListener connectionListener = null;
    private ProtocolMessageCallback protocolCallback = null;
    private Context context = null;
    /**
     * Bound to the main looper, so every JsonResultCallback runs on the main thread whatever
     * thread produced the result.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registered in onServiceConnected; fires when the remote process hosting the binder dies.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger2.writeToFile(TAG, "binderDied");

            if (service != null) {
                // Unlinks through the stored proxy's binder before dropping it. Nulling the field
                // makes isConnected false, so the following reconnect goes past connect's early
                // return.
                service.asBinder().unlinkToDeath(deathRecipient, 0);
                service = null;
            }

            //service端binder被kill，尝试重新连接
            reconnect();
        }
    };

    public ServiceConnector() {
    }

    /**
     * Returns the request token immediately; the caller matches it against the token passed to its
     * callback. Without a service, the callback receives a failure response instead of the request
     * being queued.
     */
    public int sendRequest(final NaviCommand protocol, String param, final JsonResultCallback callback) {
        final int token = TokenGenerator.getInstance().nextToken();
        String moduleName = "voice";
        String cmd = protocol.getMethod();

        Logger2.writeToFile("sendRequestMessage", "connected=" + isConnected() + "module=" + moduleName +
          " methodID=" + cmd + " token=" + token + " param=" + param);

        // Local copy so the null check and the remote call use the same proxy even if another
        // thread clears the field in between.
        final DataProtocol currentService = service;
        if (currentService != null) {
            try {
                currentService.sendCommandMessage(moduleName, cmd, token, param, new ResultCallBack
                  .ResultCallBackStub() {
                    @Override
                    public void onJSONResultCallBack(int resultToken, String response) {
                        // Uses the token the remote side returns, not the local one.
                        deliverResult(resultToken, response, callback);
                    }
                });
            } catch (RemoteException e) {
                Logger2.writeToFile("sendRequestMessage", "RemoteException=" + e.getMessage());
                e.printStackTrace();
                // A failed remote call yields the same failure response as the no-service case,
                // but does not trigger reconnect.
                deliverResult(token, JsonUtils2.buildCodeResponse(ERROR_CODE_TIMEOUT), callback);
            }
        } else {
            // Fails this request at once, then tries to rebind; the request itself is not retried
            // after reconnecting.
            deliverResult(token, JsonUtils2.buildCodeResponse(ERROR_CODE_TIMEOUT), callback);
            reconnect();
        }

        return token;
    }

    /**
     * A null callback skips logging too. The result is always posted rather than called directly,
     * so the callback never runs inside sendRequest, even on the main thread.
     */
    private void deliverResult(final int token, final String result, final JsonResultCallback callback) {
        if (callback == null) {
            return;
        }

        Logger2.writeToFile("callbackResult", result);

        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onJSONResult(token, result);
            }
        });
    }

    /**
     * \u8fde\u63a5\u5f00\u653e\u670d\u52a1\u7684\u5165\u53e3
     */
    public void connect(Context context) {
        // Stored before the early return, so reconnect can later reuse it.
        this.context = context;

        if (isConnected()) {
            return;
        }

        Intent finalIntent = new Intent();
        finalIntent.setAction("com.autonavi.minimap.action.voice");

        // 1. \u89e3\u6790Intent\uff0c\u67e5\u627e\u6307\u5b9a\u5305\u540d\u7684service
        Intent serviceIntent = IntentResolver.resolveServiceIntent(context, finalIntent);

        // 2. \u7ed1\u5b9aservice
        String logmsg = "sdk \u672a\u627e\u5230\u670d\u52a1";
        // Null when no installed service matches; then nothing is bound and only the log line is
        // written.
        if (serviceIntent != null) {
            // OR-ing with the old value keeps bound true after a later failed bind, such as during
            // reconnect, so disconnect still unbinds the earlier successful binding.
            bound = this.context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE) || bound;

            logmsg = "sdk \u5f00\u59cb\u8fde\u63a5\u670d\u52a1";
        }

        Logger2.writeToFile(TAG, logmsg);
    }

    /**
     * \u8bbe\u7f6eProtocolMessage\u7684\u56de\u8c03\u63a5\u53e3
     *
     * @param callback ProtocolMessage\u56de\u8c03\u63a5\u53e3
     */
    public void setProtocolCallback(ProtocolMessageCallback callback) {
        this.protocolCallback = callback;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * \u662f\u5426\u5df2\u7ecf\u8fde\u63a5\u670d\u52a1
     */
    public boolean isConnected() {
        return (service != null);
    }

    /**
     * \u65ad\u5f00\u5f00\u653e\u670d\u52a1\u7684\u5165\u53e3
     */
    public void disconnect(Context context) {
        // Cleared first so that binderDied or sendRequest calling reconnect after this point does
        // nothing.
        this.context = null;
        if (bound) {
            bound = false;
            context.unbindService(this);
        }
        // Cleared here because Android does not call onServiceDisconnected after an explicit
        // unbindService.
        service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder == null) {
            return;
        }

        // A null proxy leaves the connector disconnected; no listener call, registration or death
        // link happens.
        service = DataProtocol.DataProtocolStub.asInterface(binder);
        if (service == null) {
            return;
        }

        Logger2.writeToFile(TAG, "onServiceConnected");

        //\u76d1\u542c\u8fde\u63a5
        if (connectionListener != null) {
            // The listener hears of the connection before the message callback is registered and
            // the death link is made.
            connectionListener.onServiceConnected();
        }

        //\u914d\u7f6e\u5df2\u8bbe\u7f6e\u7684ProtocolMessage\u56de\u8c03
        try {
            // Registered on every connection, since a newly bound service instance has no earlier
            // registration.
            service.setProtocolMessageCallback(messageCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        //\u76d1\u542cbinder\u7684death\u4e8b\u4ef6
        try {
            // Linked on the raw binder; binderDied later unlinks through the proxy's binder.
            binder.linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the proxy is dropped; bound stays true, and with BIND_AUTO_CREATE Android calls
        // onServiceConnected again if the service restarts.
        service = null;

        Logger2.writeToFile(TAG, "onServiceDisconnected");

        //\u76d1\u542c\u8fde\u63a5
        if (connectionListener != null) {
            connectionListener.onServiceDisconnected();
        }
    }

    /**
     * \u81ea\u9002\u5e94\u6d88\u606f\u56de\u8c03
     */
    private MessageCallback.MessageCallbackStub messageCallback = new MessageCallback.MessageCallbackStub() {
        @Override
        public void onMessageCallback(String jsonMessage) {
            // Null or empty pushes are dropped. protocolCallback is read at delivery time, so
            // setProtocolCallback takes effect for later messages whenever it is called.
            if (TextUtils.isEmpty(jsonMessage)) {
                return;
            }
            if (protocolCallback != null) {
                protocolCallback.onProtocolMessageCallback(jsonMessage);
            }
        }
    };

    /**
     * No-op before connect or after disconnect (context null); connect itself returns early if a
     * proxy is already present.
     */
    private void reconnect() {
        //服务被kill，尝试重新连接
        if (context != null) {
            Logger2.writeToFile(TAG, "重新尝试连接服务");
            connect(context);
        }
    }
}
