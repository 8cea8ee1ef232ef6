// Stand-in for the share SDK's failure when the target app is not installed.
package com.selteto.socialize.executor;

public class AppNotInstalledException extends Exception {
    public AppNotInstalledException(String app) {
        super(app + " is not installed");
    }
}
