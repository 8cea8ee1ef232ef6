package com.xiaomi.xiaoailite.application.scanner;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.scanner.enhance.DocumentOcrHelper;
import com.xiaomi.xiaoailite.application.scanner.main.ScanActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.ocr.OcrServer;

/**
 * The phone the scanner's job tests run on: the scanner runs on 64-bit Arm phones only, and this one is such a
 * phone; its camera may be used, and the OCR stand-in answers the app's recognition requests. The app's screens
 * are closed after each test.
 */
public final class ScanPhone extends ExternalResource {
    private final OcrServer ocrServer = new OcrServer();
    private final AppScreens screens = new AppScreens();
    private String[] abis;

    @Override
    protected void before() throws Exception {
        abis = Build.SUPPORTED_ABIS;
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"arm64-v8a"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DocumentOcrHelper.PROD_BASE_URL = ocrServer.start();
    }

    /**
     * The user starts the app and taps the home screen's scan button. The home screen shows that button on phones
     * up to Android 11 only (the app's rule): this phone tells the home screen it runs Android 11 while it is built.
     */
    public ScanActivity openFromTheHomeScreen() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        Activity home;
        try {
            home = screens.startAgreed();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        home.findViewById(R.id.iv_ai_suggestion).performClick();
        assertTrue(screens.until(() -> screens.top() instanceof ScanActivity));
        return (ScanActivity) screens.top();
    }

    @Override
    protected void after() {
        screens.close();
        ocrServer.stop();
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
    }
}
