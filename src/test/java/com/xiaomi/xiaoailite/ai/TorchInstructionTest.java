package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.xiaoailite.VAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * A3: "torch on", as the JSON the cloud sends (System.SetProperty FLASHLIGHT ON), turns on the torch
 * of the back camera that has a flash unit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class TorchInstructionTest {

    @Test
    public void torchOnLightsTheBackCamerasFlash() throws Exception {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameras).addCamera("0", back);
        cameras.setTorchMode("0", false);
        try (Assistant assistant = new Assistant()) {
            ConversationManager.getInstance().startSimulateAsync(APIUtils.readInstructions((ArrayNode) APIUtils.toJsonNode(
                    "[{\"header\":{\"namespace\":\"System\",\"name\":\"SetProperty\",\"id\":\"t-1\",\"dialog_id\":\"simulate_request\"},"
                            + "\"payload\":{\"name\":\"FLASHLIGHT\",\"value\":\"ON\"}}]")));

            assertTrue(Assistant.await(() -> shadowOf(cameras).getTorchMode("0")));
        }
    }
}
