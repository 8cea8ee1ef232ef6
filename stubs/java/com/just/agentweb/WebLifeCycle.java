// Stand-in for AgentWeb 4.x's com.just.agentweb.WebLifeCycle (not served by a registry).
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
