/*
 * Installs a weather app in Robolectric's package manager: the weather package, its forecast
 * activity and a VIEW filter for weather: URIs. It then calls openXiaomiWeatherApp once from
 * another app's package and once from the weather package, and reads what each call started from
 * the application shadow.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.xiaoailite.VAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The weather app's forecast screen, opened for a request that came from the weather app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class XiaomiPackageControllerTest {

    @Test
    public void theForecastOpensOnlyForTheWeatherApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        PackageInfo weather = new PackageInfo();
        weather.packageName = XiaomiPackageController.weatherPackage;
        weather.versionCode = 9050700;
        shadowOf(app.getPackageManager()).installPackage(weather);
        ComponentName forecast = new ComponentName(XiaomiPackageController.weatherPackage, "com.miui.weather2.ActivityDailyForecastDetail");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(forecast);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("weather");
        // The filter lets a VIEW intent with a weather: URI in the default category resolve to the
        // forecast activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(forecast, filter);
        Robolectric.buildActivity(Activity.class).setup();

        XiaomiPackageController.openXiaomiWeatherApp("weathercn:101010100", "com.example.news");
        // getNextStartedActivity gives null when nothing was started, so a foreign caller package
        // opens no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        XiaomiPackageController.openXiaomiWeatherApp("weathercn:101010100", XiaomiPackageController.weatherPackage);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The location key given to the call comes back as the locationKey query parameter of the
        // started intent's URI.
        assertEquals("weathercn:101010100", started.getData().getQueryParameter("locationKey"));
    }
}
