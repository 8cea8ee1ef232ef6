// Stand-in for the map data-service SDK's client entry point (obfuscated com.b.a.a.g.a_2): one
// ServiceConnector bound to the map app's voice service, and the NaviApi that sends over it.
package com.b.a.a.g;

import android.content.Context;

import com.b.a.dataservice.command.NaviApi;
import com.b.a.dataservice.command.NaviApiImpl;
import com.welmevex.sdk.dataservice.connection.ServiceConnector;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private final ServiceConnector connector = new ServiceConnector();
    private final NaviApi serviceApi = new NaviApiImpl(connector);

    public static a_2 getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        connector.connect(context);
    }

    public void destory(Context context) {
        connector.disconnect(context);
    }

    public boolean isServiceConnected() {
        return connector.isConnected();
    }

    public void setIServiceListener(com.b.a.a.e.a_2 listener) {
        connector.setConnectionListener(listener);
    }

    public void setProtocolMessageCallback(com.b.a.dataservice.command.c_2 callback) {
        connector.setProtocolCallback(callback);
    }

    public NaviApi getServiceAPI() {
        return serviceApi;
    }
}
