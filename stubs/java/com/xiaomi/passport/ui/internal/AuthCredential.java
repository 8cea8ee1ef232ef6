// Stand-in for the passport UI's sign-in credential: a name and password for a service.
package com.xiaomi.passport.ui.internal;

public class AuthCredential {
    public final String userName;
    public final String password;
    public final String sid;

    public AuthCredential(String userName, String password, String sid) {
        this.userName = userName;
        this.password = password;
        this.sid = sid;
    }
}
