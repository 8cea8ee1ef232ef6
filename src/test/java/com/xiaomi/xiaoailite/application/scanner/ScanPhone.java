package com.xiaomi.xiaoailite.application.scanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;

import com.xiaomi.xiaoailite.application.scanner.enhance.DocumentOcrHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.ocr.OcrServer;

/**
 * The phone the scanner's job tests run on: the scanner runs on 64-bit Arm phones only, and this one is such a
 * phone; its camera may be used, and the OCR stand-in answers the app's recognition requests.
 */
public final class ScanPhone extends ExternalResource {
    private final OcrServer ocrServer = new OcrServer();
    private String[] abis;

    @Override
    protected void before() throws Exception {
        abis = Build.SUPPORTED_ABIS;
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"arm64-v8a"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DocumentOcrHelper.PROD_BASE_URL = ocrServer.start();
    }

    @Override
    protected void after() {
        ocrServer.stop();
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
    }
}
