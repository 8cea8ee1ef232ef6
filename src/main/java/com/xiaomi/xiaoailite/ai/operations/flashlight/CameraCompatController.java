/*
 * Finds the back-facing camera that has a flash unit through the camera2 CameraManager and stores
 * its id in the shared cameraId field. Subclasses call initialize() from their constructors, and
 * when it finds no camera they treat the empty cameraId as no flash.
 */
package com.xiaomi.xiaoailite.ai.operations.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.xiaomi.xiaoailite.utils.log.Logger2;

abstract class CameraCompatController extends BaseFlashlightController {
    private static final String TAG = "CompatController";
    protected CameraManager cameraManager;

    protected CameraCompatController(final Context context) {
        super(context);
        // getSystemService may return null, and findFlashCameraId then returns null.
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public void initialize() {
        // Every failure is logged or swallowed, so initialize() never throws; cameraId just keeps
        // its previous value.
        try {
            cameraId = findFlashCameraId();
        } catch (final CameraAccessException e) {
            Logger2.logError(TAG, "Couldn't initialize : " + e.toString());
        } catch (final SecurityException e) {
            Logger2.logError(TAG, "The phone reject the camera permission: " + e.toString());
        } catch (final Throwable ignore) {
            // Do nothing
        }
    }

    private String findFlashCameraId() throws CameraAccessException {
        if (cameraManager == null) {
            return null;
        }

        String cameraId = null;
        final String[] ids = cameraManager.getCameraIdList();
        if (ids == null) {
            return null;
        }

        for (final String id : ids) {
            final CameraCharacteristics c = cameraManager.getCameraCharacteristics(id);
            final Boolean flashAvailable = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            final Integer lensDirection = c.get(CameraCharacteristics.LENS_FACING);
            // Both characteristics are nullable boxed values, so they are null-checked before
            // unboxing; only the first back-facing camera with a flash is taken.
            if (flashAvailable != null
                    && flashAvailable
                    && lensDirection != null
                    && lensDirection == CameraCharacteristics.LENS_FACING_BACK) {
                cameraId = id;
                break;
            }
        }
        return cameraId;
    }
}
