/*
 * Callback contract for a remote service connection: one method on connect, one on disconnect.
 */
package com.welmevex.sdk.dataservice.connection;

public interface ConnectionListener {
    /**
     * \u8fde\u63a5\u6210\u529f\u56de\u8c03
     */
    void onServiceConnected();

    /**
     * \u8fde\u63a5\u65ad\u5f00\u56de\u8c03
     */
    void onServiceDisconnected();
}
