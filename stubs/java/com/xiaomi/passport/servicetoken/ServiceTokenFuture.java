// Stand-in for the passport SDK's service token future; the sign-in stand-in answers at once.
package com.xiaomi.passport.servicetoken;

public class ServiceTokenFuture {
    private final ServiceTokenResult result;

    public ServiceTokenFuture(ServiceTokenResult result) {
        this.result = result;
    }

    public ServiceTokenResult get() {
        return result;
    }
}
