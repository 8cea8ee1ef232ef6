package com.xiaomi.xiaoailite.ai;

import static com.xiaomi.xiaoailite.ai.DeviceControlQueryTest.ask;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.xiaomi.xiaoailite.VAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * "打开手电筒" and "关闭手电筒" switch the torch of the back camera that has a flash unit.
 * A class of its own: the app keeps one flashlight controller for its process, with the camera
 * service of the app it was made in, and the tests of one class share their statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class TorchQueryTest {

    @Test
    public void torchIsTurnedOnThenOff() throws Exception {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameras).addCamera("0", back);
        cameras.setTorchMode("0", false);
        try (Assistant assistant = new Assistant()) {
            ask(assistant, "打开手电筒", "手电筒已打开");
            assertTrue(shadowOf(cameras).getTorchMode("0"));

            ask(assistant, "关闭手电筒", "手电筒已关闭");
            assertFalse(shadowOf(cameras).getTorchMode("0"));
        }
    }
}
