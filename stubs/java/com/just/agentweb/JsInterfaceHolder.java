// Stand-in for AgentWeb 4.x's com.just.agentweb.JsInterfaceHolder (not served by a registry).
package com.just.agentweb;

public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String name, Object object);
}
