// Stand-in for AgentWeb 4.x's com.just.agentweb.MiddlewareWebChromeBase (not served by a
// registry): a link of the WebChromeClient chain; super calls go on to the next client.
package com.just.agentweb;

public class MiddlewareWebChromeBase extends WebChromeClient {
    private MiddlewareWebChromeBase next;

    MiddlewareWebChromeBase enq(MiddlewareWebChromeBase next) {
        setDelegate(next);
        this.next = next;
        return next;
    }

    MiddlewareWebChromeBase next() {
        return next;
    }
}
