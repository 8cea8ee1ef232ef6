/*
 * Makes a map app's voice service reachable on Robolectric's device and turns the GPS provider on.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.location.LocationManager;

import com.autonavi.minimap.VoiceService;

import org.robolectric.Robolectric;

/** Installs the stand-in map app (its voice service) on Robolectric's device, with the GPS on. */
public final class MapApp {
    private MapApp() {
    }

    public static VoiceService install(Application app) {
        VoiceService map = Robolectric.setupService(VoiceService.class);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.autonavi.minimap";
        info.serviceInfo.name = VoiceService.class.getName();
        // A query for the voice action now resolves to this package and service class.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.autonavi.minimap.action.voice"), info);
        // Binding to exactly that component returns the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), map.binder);
        // The GPS provider is enabled on the shadow location manager, so any location check in the
        // code under test finds it on.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return map;
    }
}
