// Stand-in for the share SDK's failure when the user cancels in the target app.
package com.selteto.socialize.executor;

public class ShareCancelException extends Exception {
    public ShareCancelException() {
        super("share cancelled");
    }
}
