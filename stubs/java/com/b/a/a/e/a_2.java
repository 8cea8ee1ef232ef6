// Stand-in for the map data-service SDK's service listener (obfuscated com.b.a.a.e.a_2).
package com.b.a.a.e;

import com.welmevex.sdk.dataservice.connection.ConnectionListener;

public interface a_2 extends ConnectionListener {
}
