/*
 * Local listener that receives a protocol message as a single string.
 */
package com.b.a.dataservice.command;

public interface ProtocolMessageCallback {
    void onProtocolMessageCallback(String str);
}
