// Stand-in for AgentWeb 4.x's com.just.agentweb.MiddlewareWebClientBase (not served by a
// registry): a link of the WebViewClient chain; super calls go on to the next client.
package com.just.agentweb;

public class MiddlewareWebClientBase extends WebViewClient {
    private MiddlewareWebClientBase next;

    MiddlewareWebClientBase enq(MiddlewareWebClientBase next) {
        setDelegate(next);
        this.next = next;
        return next;
    }

    MiddlewareWebClientBase next() {
        return next;
    }
}
