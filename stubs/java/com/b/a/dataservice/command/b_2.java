// Stand-in for the map data-service SDK's result callback (obfuscated command.b_2).
package com.b.a.dataservice.command;

public interface b_2 extends JsonResultCallback {
}
