package com.xiaomi.xiaoailite;

import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The system's side of binding the app's own services (@Config(shadows = ShadowOwnServices.class)):
 * a bind to a service of the app's manifest goes to the AppScreens in use, which creates the
 * service and hands its onBind binder to the connection; other apps' services bind as Robolectric
 * binds them.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowOwnServices extends ShadowContextImpl {
    static AppScreens screens;

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return screens != null && screens.bind(intent, connection) || super.bindService(intent, connection, flags);
    }
}
