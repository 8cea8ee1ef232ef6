// Stand-in for the map data-service SDK's protocol message callback (obfuscated command.c_2).
package com.b.a.dataservice.command;

public interface c_2 extends ProtocolMessageCallback {
}
